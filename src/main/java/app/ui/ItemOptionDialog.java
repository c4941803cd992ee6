package app.ui;

/**
 * The modifiers of an ordering line on the take-order screens; the line is read from the
 * "bundleOrderItem" argument.
 */
public class ItemOptionDialog extends BaseOptionDialogFragment {
}
