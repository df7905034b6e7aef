// Stand-in for the checkout.com CheckoutKit jar CardValidator: real checks, done locally.
package com.checkout;

import java.util.Calendar;

public final class CardValidator {
    private CardValidator() {
    }

    /** 12 to 19 digits (spaces and dashes ignored) passing the Luhn check. */
    public static boolean validateCardNumber(String number) {
        if (number == null) return false;
        String digits = number.replace(" ", "").replace("-", "");
        if (digits.length() < 12 || digits.length() > 19) return false;
        int sum = 0;
        boolean twice = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            char c = digits.charAt(i);
            if (c < '0' || c > '9') return false;
            int d = c - '0';
            if (twice) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    /** Month 1-12 and year (2 or 4 digits) not before the current month. */
    public static boolean validateExpiryDate(String month, String year) {
        try {
            int m = Integer.parseInt(month.trim());
            String y = year.trim();
            if (y.length() != 2 && y.length() != 4) return false;
            int yy = Integer.parseInt(y);
            if (y.length() == 2) yy += 2000;
            if (m < 1 || m > 12) return false;
            Calendar now = Calendar.getInstance();
            int thisYear = now.get(Calendar.YEAR);
            return yy > thisYear || (yy == thisYear && m >= now.get(Calendar.MONTH) + 1);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** 3 or 4 digits. */
    public static boolean validateCVV(String cvv) {
        return cvv != null && cvv.matches("[0-9]{3,4}");
    }
}
