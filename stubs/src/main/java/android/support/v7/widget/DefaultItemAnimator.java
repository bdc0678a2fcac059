/**
 * Stand-in for the DefaultItemAnimator of the Android support library (not served on Maven
 * Central): the stand-in RecyclerView does not animate, so this only names the choice.
 */
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
