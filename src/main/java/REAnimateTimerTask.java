import java.util.TimerTask;

public class REAnimateTimerTask extends TimerTask
{
    private REAnimationCanvas canvas;
    int keyCode;
    boolean repeatKey = false;
    
    public REAnimateTimerTask (REAnimationCanvas canvas)
    {
        this.canvas = canvas;
    }
    
    /**
     * Runs on the timer's thread each period, so the canvas redraws once per tick.
     */
    public final void run()
    {
        canvas.repaint();
        //repeat the held key action while the key is down
        if (repeatKey)
        {
        canvas.keyPressed(keyCode);
        }
    }
}
