package com.zenbevio.le;

// Terminates the process when run.
final class ExitRunnable implements Runnable {
    @Override
    public void run() {
        // Status 0 signals normal termination, and no code after this call runs.
        System.exit(0);
    }
}
