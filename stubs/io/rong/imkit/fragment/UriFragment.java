/* Stand-in for the Rong Cloud IM SDK (not served by any registry): a support Fragment that keeps the Uri it shows. */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/** 带 Uri 的 Fragment；子类在 initFragment(uri) 里按 Uri 装载内容。 */
public abstract class UriFragment extends Fragment {

    private Uri uri;
    private IActionBarHandler actionBarHandler;

    protected abstract void initFragment(Uri uri);

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setActionBarHandler(IActionBarHandler actionBarHandler) {
        this.actionBarHandler = actionBarHandler;
    }

    protected IActionBarHandler getActionBarHandler() {
        return actionBarHandler;
    }

    /** 把 Uri 放进参数 Bundle。 */
    protected Bundle obtainUriBundle(Uri intentData) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("uri", intentData);
        return bundle;
    }

    /** 返回 true 表示已处理返回键；这里不处理。 */
    public boolean onBackPressed() {
        return false;
    }

    public void onRestoreUI() {
    }

    public interface IActionBarHandler {
    }
}
