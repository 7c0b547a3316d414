package android.databinding;

/**
 * The component handed to the bindings. The app's binding layouts use no binding adapters, so it
 * declares nothing.
 */
public interface DataBindingComponent {
}
