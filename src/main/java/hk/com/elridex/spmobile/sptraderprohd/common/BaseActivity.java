package hk.com.elridex.spmobile.sptraderprohd.common;

/**
 * An activity of the app without a toolbar of its own: everything comes from SPBaseActivity.
 */
public abstract class BaseActivity extends SPBaseActivity {
}
