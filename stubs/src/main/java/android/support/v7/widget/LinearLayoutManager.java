/**
 * Stand-in for the LinearLayoutManager of the Android support library (not served on Maven
 * Central): its RecyclerView shows the items as one vertical list.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
