package com.fenrolor.sfml.views;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrolor.sfml.ItemAttributes;
import com.fenrolor.sfml.R;
import com.fenrolor.sfml.SFSource;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView holder for one item atom. Touches go through a GestureDetector, and confirmed
 * taps and long presses are passed on to the registered ItemAtomClickListeners.
 */
public class StorefrontItemAtomViewHolder extends RecyclerView.ViewHolder
        implements View.OnTouchListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
{

    /**
     * {@link ItemAtomClickListener} for receiving click/longClick events from this
     * {@link StorefrontItemAtomViewHolder}.
     */
    public interface ItemAtomClickListener {
        void onItemAtomClick(StorefrontItemAtomViewHolder item);
        boolean onItemAtomLongClick(StorefrontItemAtomViewHolder item);
    }

    /**
     * Collects display values and listeners, then applies them all in bind(). Values left unset
     * stay null and hide their views. Changes made after bind() reach the holder only on the next
     * bind().
     */
    public static class Binder {

        private final StorefrontItemAtomViewHolder holder;

        private String name;
        private String price;
        private String postPrice;
        private String prePrice;
        private String salesStory;

        private List<SFSource> imageSources;

        private ArrayList<ItemAtomClickListener> clickListeners;

        protected ItemAttributes mItemAttributes;

        private Binder(StorefrontItemAtomViewHolder holder) {
            this.holder = holder;
            clickListeners = new ArrayList<>();
            mItemAttributes = null;
        }

        private SpannableStringBuilder buildPriceText(Resources resources) {
            SpannableStringBuilder priceText = new SpannableStringBuilder();

            // handle content placement for price and postPrice
            if (!TextUtils.isEmpty(this.price)) {
                // The price is scaled by the ratio of the two dimensions. For example, 24sp over
                // 12sp draws it at 2x the TextView's text size.
                float scaling = resources.getDimension(R.dimen.text_size_large_sp)
                        / resources.getDimension(R.dimen.text_size_xsmall_sp);
                if (priceText.length() > 0) {
                    priceText.append(" ");
                }

                int start = priceText.length();
                priceText.append(this.price);
                int end = priceText.length();

                // apply a dynamic text size to the price to align larger relative to the rest of the content
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(scaling);
                ForegroundColorSpan color = new ForegroundColorSpan(Color.BLACK);
                priceText.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceText.setSpan(color, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (!TextUtils.isEmpty(this.postPrice)) {
                if (priceText.length() > 0) {
                    priceText.append(" ");
                }
                // The post-price keeps the default style and follows the price after a single
                // space.
                priceText.append(this.postPrice);
            }

            // Returns an empty builder, never null, when both price and postPrice are empty.
            return priceText;
        }

        /**
         * Adds a {@link ItemAtomClickListener} to receive click events.
         * @param listener
         * @return
         */
        public Binder addClickListener(ItemAtomClickListener listener) {
            if( listener != null ) {
                clickListeners.add(listener);
            }
            return this;
        }

        /**
         * Adds a {@link List<ItemAtomClickListener>} to receive click events.
         * @param listeners
         * @return
         */
        public Binder addClickListeners(List<ItemAtomClickListener> listeners) {
            if( listeners != null ) {
                clickListeners.addAll(listeners);
            }
            return this;
        }

        /**
         * (Binds) The transient input values to the {@link StorefrontItemAtomViewHolder}.
         */
        public void bind() {

            // bind the transient data
            holder.mItemAttributes = mItemAttributes;

            final Resources resources = holder.itemView.getContext().getResources();

            if( imageSources != null && !imageSources.isEmpty() ) {
                holder.mImage.setVisibility(View.VISIBLE);
            }
            else {
                holder.mImage.setVisibility(View.GONE);
            }

            // Called even for null or empty sources, so a recycled holder does not keep the
            // previous item's image data.
            holder.mImage.setImageData(imageSources);

            // ensure the only set listeners are the ones this binder is tracking
            holder.clearListeners();
            holder.addItemAtomClickListeners(clickListeners);

            // set the name, if available
            if( TextUtils.isEmpty( name ) ) {
                holder.mName.setVisibility(View.GONE);
            }
            else {
                holder.mName.setVisibility(View.VISIBLE);
                holder.mName.setText( name );
            }

            // compile the price and postPrice as necessary
            SpannableStringBuilder priceText = buildPriceText(resources);

            // display the price section, if available
            if (priceText == null || TextUtils.isEmpty(priceText)) {
                holder.mPrice.setVisibility(View.GONE);
            } else {
                holder.mPrice.setVisibility(View.VISIBLE);
                holder.mPrice.setText(priceText);
            }

            // set the sales story, limited to a single line by default
            holder.mSalesStory.setMaxLines(1);
            holder.mSalesStory.setText(salesStory);

            // allow more lines for the sales story when there is no price to show
            if( holder.mPrice.getVisibility() == View.GONE ) {
                holder.mSalesStory.setMaxLines(3);
            }

            // display the pre-price, if available
            if (TextUtils.isEmpty(prePrice)) {
                holder.mPrePrice.setVisibility(View.GONE);
            } else {
                holder.mPrePrice.setVisibility(View.VISIBLE);
                holder.mPrePrice.setText(prePrice);
            }



        }

        /**
         * Removes a {@link ItemAtomClickListener} from the final {@link StorefrontItemAtomViewHolder}, if it
         * already exists.
         * @param listener
         * @return
         */
        public Binder removeClickListener(ItemAtomClickListener listener) {
            // Removes only the first equal entry. The add methods allow duplicates.
            clickListeners.remove(listener);
            return this;
        }

        /**
         * Sets the {@link List<SFSource>} that will be attached to the final {@link StorefrontItemAtomViewHolder}.
         * @see SFSource
         * @param imageSources
         * @return
         */
        public Binder setImageSources(List<SFSource> imageSources) {
            this.imageSources = imageSources;
            return this;
        }


        public Binder setItemAttributes(ItemAttributes itemAttributes) {
            mItemAttributes = itemAttributes;
            return this;
        }

        /**
         * Sets the name that will be attached to the final {@link StorefrontItemAtomViewHolder}.
         * @param name
         * @return
         */
        public Binder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Sets the post-price that will be attached to the final {@link StorefrontItemAtomViewHolder}.
         * @param postPrice
         * @return
         */
        public Binder setPostPrice(String postPrice) {
            this.postPrice = postPrice;
            return this;
        }

        /**
         * Sets the pre-price that will be attached to the final {@link StorefrontItemAtomViewHolder}.
         * @param prePrice
         * @return
         */
        public Binder setPrePrice(String prePrice) {
            this.prePrice = prePrice;
            return this;
        }

        /**
         * Sets the price that will be attached to the final {@link StorefrontItemAtomViewHolder}.
         * @param price
         * @return
         */
        public Binder setPrice(String price) {
            this.price = price;
            return this;
        }

        /**
         * Sets the salesStory that will be attached to the final {@link StorefrontItemAtomViewHolder}.
         * @param salesStory
         * @return
         */
        public Binder setSalesStory(String salesStory) {
            this.salesStory = salesStory;
            return this;
        }
    }

    // singletons and managers
    protected GestureDetector mGestureDetector;

    // data
    protected ItemAttributes mItemAttributes;
    protected ArrayList<ItemAtomClickListener> mListeners = new ArrayList<>();

    // views
    protected StorefrontImageView mImage;
    protected TextView mSalesStory;
    protected TextView mPrice;
    protected TextView mName;
    protected TextView mPrePrice;

    public StorefrontItemAtomViewHolder(View itemView) {
        super(itemView);

        // The item layout must contain these ids with these view types.
        mImage = (StorefrontImageView) itemView.findViewById(R.id.item_cell_image);
        mSalesStory = (TextView) itemView.findViewById(R.id.item_cell_sales_story);
        mPrice = (TextView) itemView.findViewById(R.id.item_cell_price_text);
        mName = (TextView) itemView.findViewById(R.id.item_cell_name_text);
        mPrePrice = (TextView) itemView.findViewById(R.id.item_cell_pre_price_text);

        // This holder also implements OnDoubleTapListener, so the detector reports double taps
        // here. Single taps arrive through onSingleTapConfirmed only after the double-tap timeout.
        mGestureDetector = new GestureDetector(itemView.getContext(), this);

        itemView.setOnTouchListener(this);
    }

    /**
     * Sets up a listener for all click events related to this {@link StorefrontItemAtomViewHolder}.
     */
    public void addItemAtomClickListener(ItemAtomClickListener listener) {
        mListeners.add(listener);
    }

    /**
     * Sets up a listeners for all click events related to this {@link StorefrontItemAtomViewHolder}.
     * @param listener
     */
    public void addItemAtomClickListeners(List<ItemAtomClickListener> listener) {
        mListeners.addAll(listener);
    }

    /**
     * Removes all active listeners for this {@link StorefrontItemAtomViewHolder}.
     */
    public void clearListeners() {
        mListeners.clear();
    }

    public ItemAttributes getItemAttributes() {
        return mItemAttributes;
    }

    /**
     * Fetches a new instance of a {@link Binder} for this {@link StorefrontItemAtomViewHolder}.
     * @return
     */
    public Binder newBinderInstance() {
        return new StorefrontItemAtomViewHolder.Binder(this);
    }

    public void onLongPress(MotionEvent e) {
        // Every listener is called and their return values are ignored. A listener must not add or
        // remove listeners during dispatch, because mListeners is being iterated.
        for( ItemAtomClickListener listener : mListeners ) {
            listener.onItemAtomLongClick(this);
        }
    }

    @Override
    public void onShowPress(MotionEvent e) {}

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * Must return true: if ACTION_DOWN goes unconsumed, the view gets no further events of the
     * gesture, and no tap or long press is detected.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        for( ItemAtomClickListener listener : mListeners ) {
            listener.onItemAtomClick(this);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Removes a {@link ItemAtomClickListener} from this {@link StorefrontItemAtomViewHolder}.
     * @param listener
     */
    public void removeItemAtomClickListener(ItemAtomClickListener listener) {
        mListeners.remove( listener );
    }
}
