package hk.com.elridex.spmobile.sptraderprohd.common;

/**
 * A plain fragment of the app: everything comes from SpFragment.
 */
public abstract class BaseFragment extends SpFragment {
}
