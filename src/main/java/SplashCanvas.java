import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas implements Runnable {
    public MainMidlet midlet;
    public Image logoImage;
    public int progress = 0;
    public Thread loaderThread;

    public SplashCanvas(MainMidlet object) {
        this.midlet = object;
        try {
            this.logoImage = Image.createImage("/CompanyLogo.png");
        } catch (Exception exception) {
            System.out.println(new StringBuffer().append("logo image not found\n").append(exception).toString());
        }
        super.setFullScreenMode(true);
    }

    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, super.getWidth(), super.getHeight());
        g.drawImage(this.logoImage, super.getWidth() / 2, super.getHeight() / 2 + this.logoImage.getHeight() / 2, 33);
        g.setColor(0, 0, 0);
        g.fillRect(50, super.getHeight() - 15, 140, 9);
        g.setColor(255, 255, 255);
        g.fillRect(51, super.getHeight() - 14, 138, 7);
        g.setColor(155, 155, 155);
        g.fillRect(52, super.getHeight() - 13, this.progress, 5);
    }

    public final void run() {
        this.midlet.session = new Canvas102(this.midlet);
        this.midlet.session.enterScreen(11);
        System.gc();
    }

    public final void advanceProgress() {
        if (this.progress < 140) {
            this.progress += 14;
        }
        this.repaint();
        this.serviceRepaints();
    }
}
