// Stand-in for bannerslider 2.0 ImageSlideViewHolder: one slide's ImageView, loaded through the
// ImageLoadingService given to Slider.init.
package ss.com.bannerslider.viewholder;

import android.widget.ImageView;

import ss.com.bannerslider.Slider;

/**
 * A plain object here, not a RecyclerView.ViewHolder as in the library.
 */
public class ImageSlideViewHolder {
    public final ImageView imageView;

    public ImageSlideViewHolder(ImageView imageView) {
        this.imageView = imageView;
    }

    public void bindImageSlide(String url) {
        if (url != null) Slider.getImageLoadingService().loadImage(url, imageView);
    }

    public void bindImageSlide(int resource) {
        Slider.getImageLoadingService().loadImage(resource, imageView);
    }

    public void bindImageSlide(String url, int placeHolder, int errorDrawable) {
        if (url != null) Slider.getImageLoadingService().loadImage(url, placeHolder, errorDrawable, imageView);
    }
}
