// Stand-in for bannerslider 2.0 Slider (not served): shows the adapter's current slide in one ImageView and,
// when an interval is set, moves to the next slide every interval ms while attached (wrapping if looping).
package ss.com.bannerslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class Slider extends FrameLayout {
    private static ImageLoadingService imageLoadingService;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (adapter == null) return;
            int count = adapter.getItemCount();
            if (position + 1 < count) {
                show(position + 1);
            } else if (loopSlides && count > 1) {
                show(0);
            } else {
                return;
            }
            schedule();
        }
    };
    private SliderAdapter adapter;
    private ImageSlideViewHolder holder;
    private int position;
    private boolean loopSlides;
    private int interval;

    public Slider(Context context) {
        super(context);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Slider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void init(ImageLoadingService service) {
        imageLoadingService = service;
    }

    public static ImageLoadingService getImageLoadingService() {
        if (imageLoadingService == null) {
            throw new IllegalStateException("Call Slider.init(ImageLoadingService) before using the slider");
        }
        return imageLoadingService;
    }

    /**
     * Replaces all children with one center-cropped ImageView, so slides cannot be swiped as in
     * the library's scrolling slider.
     */
    public void setAdapter(SliderAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        holder = new ImageSlideViewHolder(imageView);
        if (adapter.getItemCount() > 0) show(0);
        schedule();
    }

    public void setLoopSlides(boolean loopSlides) {
        this.loopSlides = loopSlides;
        schedule();
    }

    public void setInterval(int interval) {
        this.interval = interval;
        schedule();
    }

    private void show(int newPosition) {
        position = newPosition;
        adapter.onBindImageSlide(position, holder);
    }

    private void schedule() {
        handler.removeCallbacks(advance);
        if (interval > 0 && adapter != null && adapter.getItemCount() > 1 && isAttachedToWindow()) {
            handler.postDelayed(advance, interval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }
}
