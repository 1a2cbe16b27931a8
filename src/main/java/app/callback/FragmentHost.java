package app.callback;

/**
 * Activity hosting fragments: a fragment asks it to go back one page.
 */
public interface FragmentHost {

    void backLastPage();
}
