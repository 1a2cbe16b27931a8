// Stand-in for androidx.viewbinding:viewbinding, which is not served here: the interface that the
// view-binding classes generated from the layouts implement, giving their root view.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
