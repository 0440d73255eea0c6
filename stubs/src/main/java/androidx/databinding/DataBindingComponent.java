/*
 * Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime), which the
 * registry here does not serve. Only the members the app's hand-kept binding classes call.
 */
package androidx.databinding;

/** Marker for the component that binding adapters would come from; the app has none. */
public interface DataBindingComponent {
}
