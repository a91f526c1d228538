package at.zenvebex.mobilescanner;

/**
 * Holds only a reference to the activity.
 */
final class PrintDialogHolder {
	final PrintDialogActivity activity;

	PrintDialogHolder(PrintDialogActivity activity) {
		this.activity = activity;
	}
}
