package androidx.databinding;

/**
 * The binding component every generated Impl takes. The data-binding compiler writes this
 * interface with one getter per instance binding adapter; the app's layouts use only static
 * adapters, so it has no members.
 */
public interface DataBindingComponent {
}
