/*
 * Runs on the CancelListener's executor and calls its OnCanceledListener while holding that
 * listener's lock, checking again for null first.
 */
package async.tasks;

final class CancelRunnable implements Runnable {

    final CancelListener owner;

    CancelRunnable(CancelListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        synchronized (CancelListener.getLock(owner)) {
            if (CancelListener.getCanceledListener(owner) != null) {
                CancelListener.getCanceledListener(owner).onCanceled();
            }
        }
    }
}
