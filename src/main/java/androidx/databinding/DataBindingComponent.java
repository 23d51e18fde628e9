package androidx.databinding;

/**
 * Written in the shape of the interface Android's data-binding compiler generates. The app has no
 * binding adapter that needs an instance, so it declares nothing.
 */
public interface DataBindingComponent {
}
