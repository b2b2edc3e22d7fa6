package app.pager;

import android.database.DataSetObservable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Subclasses implement a, b and c; dataSetObservable holds the data-set observers for this adapter.
 */
public abstract class PagerAdapter {
    public final DataSetObservable dataSetObservable = new DataSetObservable();

    public abstract void a(Fragment fragment);

    public abstract int b();

    public abstract void c(ViewGroup container);
}
