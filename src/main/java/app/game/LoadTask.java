/*
 * Runs one load job on its own thread, chosen by mode. Mode 0 reads three resources and
 * initialises data, state, cache and the menu page table, while modes 1 to 3 do no extra work in
 * the switch. Every mode then asks HG.loadMode for a result, finishes loading and ends the load.
 * progress and result are volatile so that another thread can poll them.
 */
package app.game;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

import unnamed.HG;

public final class LoadTask extends Thread {
    public volatile int progress = 0;
    public volatile int result;
    public int mode; //task type
    public int arg;

    public LoadTask(int mode, int arg) {
        this.mode = mode;
        this.arg = arg;
        this.result = -1;
    }

    public final void run() {
        try {
            switch (this.mode) {
                case 0:
                    HG.beginLoad();
                    Util.startLoading();
                    Util.loadResource("/gt");
                    Util.loadResource("/c");
                    Util.loadResource("/f");
                    // dataLoaded is raised after the three resources are read and before the init
                    // calls that follow.
                    HG.dataLoaded = true;
                    Util.initData();
                    Util.initState();
                    Util.initCache();
                    MenuScreen.loadPageTable();
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    break;
            }
            int modeResult;
            if ((modeResult = HG.loadMode(this.mode)) != -1) {
                this.result = modeResult;
            }
            Util.finishLoading();
            // Mode 3 is the only mode that skips resetView.
            if (this.mode != 3) {
                Util.resetView();
            }
            this.progress = 100;
            HG.endLoad();
            System.gc();
            HG.instance.lastUpdateTime = System.currentTimeMillis();
        } catch (Throwable t) {
            // A failed load ends the loading screen and shows its error.
            this.result = -1;
            HG.endLoad();
            Display.getDisplay(HG.instance).setCurrent(new Alert(null, t.toString(), null, AlertType.ERROR));
        }
    }
}
