// Stand-in for the forked ambilwarna colour picker's listener (yuku.ambilwarna, shortened name kept
// as the app calls it; the fork is not served): a(dialog, colour) when a colour is chosen, with the
// colour as "#aarrggbb"; b(dialog) when the picker is cancelled.
package yuku.ambilwarna;

public interface c_2 {

    void a(a_2 dialog, String color);

    void b(a_2 dialog);
}
