/*
 * Shows a full-screen white splash with a centred logo and a grey loading bar that advanceProgress
 * widens, while run builds the midlet's game canvas and calls enterScreen(11) on it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas implements Runnable {
    public MainMidlet midlet;
    public Image logoImage;
    public int progress = 0;
    public Thread loaderThread;

    public SplashCanvas(MainMidlet midlet) {
        this.midlet = midlet;
        try {
            this.logoImage = Image.createImage("/CompanyLogo.png");
        } catch (Exception exception) {
            System.out.println("logo image not found\n" + exception);
        }
        setFullScreenMode(true);
    }

    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        // Anchoring the bottom edge at half the height plus half the image height centres the logo
        // vertically.
        g.drawImage(this.logoImage, getWidth() / 2, getHeight() / 2 + this.logoImage.getHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
        g.setColor(0, 0, 0);
        // Black 140 by 9 border drawn 15 pixels above the bottom, with a white inside one pixel
        // smaller on each edge.
        g.fillRect(50, getHeight() - 15, 140, 9);
        g.setColor(255, 255, 255);
        g.fillRect(51, getHeight() - 14, 138, 7);
        g.setColor(155, 155, 155);
        g.fillRect(52, getHeight() - 13, this.progress, 5);
    }

    public final void run() {
        this.midlet.gameCanvas = new Canvas102(this.midlet);
        this.midlet.gameCanvas.enterScreen(11);
        System.gc();
    }

    public final void advanceProgress() {
        if (this.progress < 140) {
            // Ten calls from 0 reach the 140 cap, after which the width stays put.
            this.progress += 14;
        }
        this.repaint();
        // Forces the pending paint to finish before returning, so each step is drawn even while
        // the caller keeps working.
        this.serviceRepaints();
    }
}
