package app.ui;

/** Marks the order-taking screen that hosts the item and option dialogs. */
public interface TakeOrderListener extends app.ui.FragmentAttachListener {
}
