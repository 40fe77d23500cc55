// Stands in for the Android data-binding runtime's DataBindingComponent, which the data-binding
// compiler generates into an app (no registry serves it).
package android.databinding;

/** Carries the binding adapters' instances; the app declares none, so it is empty. */
public interface DataBindingComponent {
}
