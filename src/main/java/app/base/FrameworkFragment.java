package app.base;

import androidx.fragment.app.Fragment;

/**
 * Root of the app's pages; the lifecycle is Fragment's own.
 */
public class FrameworkFragment extends Fragment {
}
