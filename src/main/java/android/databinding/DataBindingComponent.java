package android.databinding;

/**
 * The app's binding component: it has no custom binding adapters, so no members.
 */
public interface DataBindingComponent {
}
