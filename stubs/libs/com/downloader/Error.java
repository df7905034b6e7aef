// Stand-in for PRDownloader's com.downloader.Error: an HTTP error answer or a connection failure.
package com.downloader;

public final class Error {
    private final int responseCode;
    private final String serverErrorMessage;
    private final Throwable connectionException;

    Error(int responseCode, String serverErrorMessage, Throwable connectionException) {
        this.responseCode = responseCode;
        this.serverErrorMessage = serverErrorMessage;
        this.connectionException = connectionException;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getServerErrorMessage() {
        return serverErrorMessage;
    }

    public Throwable getConnectionException() {
        return connectionException;
    }
}
