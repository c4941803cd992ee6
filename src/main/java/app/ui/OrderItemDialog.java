package app.ui;

/**
 * The kitchen note of an ordering line on the take-order screens; the line is read from the
 * "bundleOrderItem" argument.
 */
public class OrderItemDialog extends BaseItemDialogFragment {
}
