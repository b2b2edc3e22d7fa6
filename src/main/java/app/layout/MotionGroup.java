package app.layout;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.constraintlayout.widget.ConstraintHelper;

/**
 * Helper that keeps a progress value and resolves its referenced views by id.
 */
public final class MotionGroup extends ConstraintHelper {
    /**
     * The last progress set on this group.
     * @return The progress.
     */
    public float getProgress() { return progress; }
    public float progress;

    /**
     * Construct the MotionGroup without a context.
     */
    protected MotionGroup() { super(null); }

    public boolean useStartFlag;
    public boolean useEndFlag;
    public View[] referencedViews;

    /**
     * Loads the boolean flags of this group from its attributes.
     * @param attrs The attributes associated with this group.
     */
    @Override
    protected final void init(AttributeSet attrs) {
        super.init(attrs);
        if (attrs != null) {
            TypedArray obtainStyledAttributes = this.getContext().obtainStyledAttributes(attrs, androidx.constraintlayout.widget.R.styleable.MotionHelper);
            int i = obtainStyledAttributes.getIndexCount();

            // The current field values are passed as defaults, so attributes that are not present
            // leave the flags as they were.
            for(int j = 0; j < i; ++j) {
                int index = obtainStyledAttributes.getIndex(j);
                // Index 1 sets useStartFlag and index 0 sets useEndFlag; any other index is
                // ignored.
                if (index == 1) {
                    this.useStartFlag = obtainStyledAttributes.getBoolean(index, this.useStartFlag);
                } else if (index == 0) {
                    this.useEndFlag = obtainStyledAttributes.getBoolean(index, this.useEndFlag);
                }
            }

            // The TypedArray must be recycled once read and not touched afterwards.
            obtainStyledAttributes.recycle();
        }

    }

    /**
     * Stores the progress and resolves the referenced views.
     * @param progress The current progress.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        if (this.mCount > 0) {
            // Requires the parent to be a ConstraintLayout; any other parent throws
            // ClassCastException.
            ConstraintLayout constraintLayout = (ConstraintLayout)getParent();
            this.referencedViews = getViews(constraintLayout);

            for(int i = 0; i < this.mCount; ++i) {
                View view = this.referencedViews[i];
            }
        } else {
            ViewGroup parent = (ViewGroup)this.getParent();
            int count = parent.getChildCount();

            for(int i = 0; i < count; ++i) {
                View child = parent.getChildAt(i);
                if (child instanceof MotionGroup) {

                }
            }
        }

    }

    public final void a() { }

    public final void b() { }
}
