// Stand-in for the Dejavoo DejaPay SDK's receipt line model (renamed layer; the SDK has no public
// coordinates): one line of extra receipt text sent to the terminal.
package model;

public class ReceiptLine {

    private String text;

    public ReceiptLine(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
