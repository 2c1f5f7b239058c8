// Stand-in for the support library's Fragment (com.android.support:support-fragment), which
// arouter-compiler 1.5.2 looks up while it builds the route tables and arouter-api 1.5.2 tests
// navigation results against. The app's fragments are AndroidX ones, so none is of this type.
package android.support.v4.app;

import android.os.Bundle;

public class Fragment {

    private Bundle arguments;

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public Bundle getArguments() {
        return arguments;
    }
}
