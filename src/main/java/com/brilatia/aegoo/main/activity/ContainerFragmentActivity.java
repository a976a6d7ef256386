/*
 * Hosts a single fragment, chosen by the int extra KEY_SOURCE, in the fl_download_container view.
 * initViews first sets the toolbar title from KEY_TITLE, which may hold either text or a string
 * resource id. A source of -1 adds the download management fragment, and 2 adds the fan list of
 * the logged-in user. Any other value adds nothing. The source value and the download fragment are
 * computed lazily once and then cached, so the menu's delete-all action reaches the same fragment
 * instance that was added. That menu item is shown only for source -1.
 */
package com.brilatia.aegoo.main.activity;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.base.BaseActivity;
import com.brilatia.aegoo.main.base.PageFragment;
import com.brilatia.aegoo.pages.DownloadManagementFragment;
import com.brilatia.aegoo.pages.UserInfoListFragment;
import com.brilatia.aegoo.person.login2.LoginUser;

import app.config.account.UserSession;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

@Metadata
public final class ContainerFragmentActivity extends BaseActivity {

    public static final String KEY_SOURCE = "key_source";
    public static final String KEY_TITLE = "key_title";
    /**
     * Matches the literal -1 tested in initViews and onPrepareOptionsMenu.
     */
    public static final int PARAM_DOWNLOAD_HISTORY = -1;

    /**
     * Matches the literal 2 tested in initViews.
     */
    public static final int PARAM_PUSH = 2;

    public static final Companion Companion = new Companion(null);

    /**
     * Each Lazy runs its initializer on the first getValue call and returns the cached result
     * after that. The intent is therefore read only once, after the activity is attached.
     */
    private final Lazy source$delegate;
    /**
     * Caching matters here: onOptionsItemSelected must act on the fragment that commit added, not
     * on a fresh one.
     */
    private final Lazy downloadFragment$delegate;

    @Metadata
    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * getIntent cannot be used while the activity is being constructed, so reading the source is
     * deferred to the lazy initializer.
     */
    public ContainerFragmentActivity() {
        @Metadata
        final class SourceInitializer extends Lambda implements Function0 {

            @Override
            public Object invoke() {
                return readSource();
            }

            public final int readSource() {
                // When the extra is absent it defaults to 0, which is neither -1 nor 2, so
                // initViews adds no fragment.
                return getIntent().getIntExtra(KEY_SOURCE, 0);
            }

            public SourceInitializer() {
                super(0);
            }
        }

        this.source$delegate = LazyKt.lazy(new SourceInitializer());
        this.downloadFragment$delegate = LazyKt.lazy(DownloadFragmentInitializer.INSTANCE);
    }

    /**
     * Adds the fragment rather than replacing one, so calling this twice would stack two fragments
     * in the container. commit() runs asynchronously.
     */
    private final void commit(Fragment fragment) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(beginTransaction, "fragmentManager.beginTransaction()");
        beginTransaction.add(R.id.fl_download_container, fragment);
        beginTransaction.commit();
    }

    private final PageFragment getDownloadFragment() {
        Object value = this.downloadFragment$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-downloadFragment>(...)");
        return (PageFragment) value;
    }

    private final int getSource() {
        return ((Number) this.source$delegate.getValue()).intValue();
    }

    /**
     * Adds nothing when no user is logged in or the user id is 0. Otherwise it builds the fan list
     * for that id from the "user/get_fans" path and adds it.
     */
    private final void getUserListFragment() {
        LoginUser.User user = UserSession.getLoginUser(this);
        if (user == null || user.getId() == 0) {
            return;
        }
        PageFragment newInstance = UserInfoListFragment.newInstance(String.valueOf(user.getId()), "user/get_fans");
        Intrinsics.checkNotNullExpressionValue(newInstance, "userInfoListFragment");
        commit(newInstance);
    }

    /**
     * Resolves the string resource, then delegates to the public String overload below.
     */
    private final void initToolBar(@StringRes int title) {
        String titleText = getString(title);
        Intrinsics.checkNotNullExpressionValue(titleText, "getString(title)");
        initToolBar(titleText);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_container_fragment;
    }

    @Override
    public void initDate() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initViews() {
        // When KEY_TITLE was put as an int, getStringExtra yields null, and the code falls back to
        // reading it as a string resource id.
        String title = getIntent().getStringExtra(KEY_TITLE);
        if (TextUtils.isEmpty(title)) {
            initToolBar(getIntent().getIntExtra(KEY_TITLE, 0));
        } else {
            Intrinsics.checkNotNullExpressionValue(title, "title");
            initToolBar(title);
        }
        int source = getSource();
        if (source == -1) {
            commit(getDownloadFragment());
            return;
        }
        if (source != 2) {
            return;
        }
        getUserListFragment();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly and does not call super.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_download_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        // Any item other than delete-all falls through to the default handling.
        if (menuItem.getItemId() != R.id.push_menu_delete_all_history) {
            return super.onOptionsItemSelected(menuItem);
        }
        // The lazy value is typed as PageFragment, so the check is needed before calling the
        // download-specific method.
        if (getDownloadFragment() instanceof DownloadManagementFragment) {
            ((DownloadManagementFragment) getDownloadFragment()).deleteAllDownloadHistory();
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        MenuItem findItem = menu.findItem(R.id.push_menu_delete_all_history);
        boolean showDeleteAll = true;
        // Hides and disables delete-all everywhere except the download history screen (source -1),
        // so the handler above is reached only there.
        if (getSource() != -1) {
            showDeleteAll = false;
        }
        findItem.setEnabled(showDeleteAll);
        findItem.setVisible(showDeleteAll);
        return super.onPrepareOptionsMenu(menu);
    }

    public void _$_clearFindViewByIdCache() {
    }

    /**
     * Does nothing when the layout has no push_toolbar. Otherwise it installs the toolbar as the
     * action bar and turns off the action bar's own title, so the title is set directly on the
     * toolbar. The up arrow closes the activity.
     */
    public final void initToolBar(String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        int push_toolbar = R.id.push_toolbar;
        Toolbar toolbar = this.findViewById(push_toolbar);
        ActionBar actionBar = null;
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
        }
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            Toolbar toolbar2 = findViewById(push_toolbar);
            if (toolbar2 != null) {
                toolbar2.setTitle(title);
                final ContainerFragmentActivity containerFragmentActivity = this;
                toolbar2.setNavigationOnClickListener(
                    view -> containerFragmentActivity.finish());
            }
        }
    }
}
