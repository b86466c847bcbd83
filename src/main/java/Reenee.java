import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Reenee extends MIDlet implements CommandListener
{
    //private fields
    private Display display;
    private Form fmMain;
    private Command cmExit;
    private Command cmStart;
    private REAnimationCanvas canvas;
    private Command cmBack;
    private RecordStore RE_rs = null;
    /**
     * Name of the record store holding three records of one int each: present, last and best
     * score.
     */
    static final String REC_STORE = "ReeneeScores";
    
    //the arrays
    private int scoreArray[];
    private int TheScore[];
    //score fields
   private int bestScore;
   private int lastScore;
   private int presentScore;
   private int gameScore;
    
   //alert for windows
   private Alert alAlert; 
   /**
    * Starts true; openRecStore clears it when the store is missing, and openRecStoreCreate sets it
    * again on success.
    */
   private boolean storeExists = true;
   
  int gameCounter = 0;

    //logo shown on the start form
    Image im = null;

    public Reenee()
    {
    //create display
    display = Display.getDisplay(this);
    //create animation canvas
    canvas = new REAnimationCanvas(this);
    //create form
    fmMain = new Form ("Reenee");
    
    //create the commands for start/exit
    cmStart = new Command("Start", Command.SCREEN, 1);
    cmExit = new Command("Exit", Command.EXIT, 1);
    //add icon and text to form initially

	 try
	   {
	     im = Image.createImage("/smallLogo2.png");
	     fmMain.append(new ImageItem(null, im, Item.LAYOUT_CENTER, null));
	   }	
	     catch (Exception e)
           {
	      System.out.println("error with image load: "+e);

	   }
   
    fmMain.append ("\nReenee.\nCopyright Sample Studio 2003.\n**Instructions**\n4-Left\n6-Right\n2-Up\n8-Down");
    
    //add cammands
    fmMain.addCommand(cmStart);
    fmMain.addCommand(cmExit);
    
    //set command listener
    fmMain.setCommandListener(this);
    
   //create an array
   scoreArray = new int[3];//0=present score,1=last score,2=best score
   TheScore = new int[3];//sent to rms, same as above
    }
   
    public void startApp()
    {
    //on the first start show the form; on resume, what was shown before the pause
    if (display.getCurrent() == null)
    {
    display.setCurrent(fmMain);
    }
    }
    
    public void CloseApp()
    {
    display.setCurrent(fmMain);
    }
    
    public void pauseApp()
    {
    }
    
    public void destroyApp(boolean unconditional)
    {
    
    }
    
    public void commandAction(Command command, Displayable displayable)
    {
      if (command == cmExit)
      {
	  destroyApp(false);
	  notifyDestroyed();
      }
     
      else if (command == cmStart)
      {
	  display.setCurrent(canvas);
	  
	   //update screen
	  canvas.repaint();
           
	  //open the store
	  openRecStore();
          // A missing store is seeded once with three records of 1, so the record IDs 1 to 3 exist
          // for writeStream's setRecord.
          if(!storeExists)
	  {
        //create array
	    for(int i = 0; i < 3; i++)
	    {
	      TheScore[i] = 1;//set all scores to 1
	    }
	    //write data out to first time we start
	    openRecStoreCreate();
	    writeFirstData(TheScore);
	    closeRecStore();
	  }
	  else
	  {
	    closeRecStore();
	  }

	//replace the start form content on first start
      if (gameCounter == 0)
      {
        // The higher index goes first: deleting 0 first would shift the text to index 0 and leave
        // no item at index 1.
        fmMain.delete(1);
   	fmMain.delete(0);
        fmMain.append("www.mobile-portal.example presents Reenee. Copyright Sample Studio 2003");
	//set image to null
	im = null;
      }

      gameCounter++;
    
     // The canvas is only restarted from the second Start on; the first Start shows it as created.
     if (gameCounter > 1)
     {
       canvas.reStartSA();
       canvas.showNotify();
     }

     }
  }
    
//method to display score
   public void displayScore()
   {
    // lastScore is the previous game's score read from the store, while TheScore[2] already
    // includes this game.
    alAlert = new Alert("Score","\nScore:\n" + gameScore + "\nLast Score:\n" + 
                                lastScore + "\nBest Score\n" + 
				TheScore[2], null, null);
    // FOREVER keeps the alert up until the user dismisses it; fmMain is shown afterwards.
    alAlert.setTimeout(Alert.FOREVER);
	//pick next object
   display.setCurrent(alAlert, fmMain);
   }//ends method
   
   
   
    
//opens the rec store
public void openRecStoreCreate()
 {
  try
  {
   //create the records store
    RE_rs = RecordStore.openRecordStore(REC_STORE, true);
    storeExists = true;
  }
   catch (Exception e)
   {
     storeExists = false;
     System.out.println(" there is an error in openRecStoreCreate:  " + e);
    }
   }
   
//writes first data out to record store;
 public void writeFirstData(int[] thescore)
  {
    try 
    {
      ByteArrayOutputStream byOS = new ByteArrayOutputStream();  // works like buffer
      DataOutputStream dOS = new DataOutputStream(byOS); // adapt data stream

      byte[] record;  // holds the bytes

      // Each int becomes its own record; in a new store they get IDs 1, 2 and 3 in this order.
      for (int index = 0; index < thescore.length; index++)
      {
        dOS.writeInt(thescore[index]);  //writes to byte stream
        dOS.flush();

        record = byOS.toByteArray();  // holds the data written to the stream
        RE_rs.addRecord(record, 0, record.length);//puts data in record store
        
        // Without the reset the second record would hold 8 bytes and the third 12, both starting
        // with the first score.
        byOS.reset();//clears the output stream
        }
  
       byOS.close();
       dOS.close();
     }
      catch (Exception e)
       {
       System.out.println(" there is an error in write streams1:  " + e);
     }
   }//ends method

//set the score to be sent to the alert
public void setGameScore(int score)
   {
     gameScore = score;
   }
  
//method to read RMS scores and calculate last score and best score
public void RMSScore()
   {
     // Order matters: readStream loads the stored scores before calculateScore overwrites and
     // writes them back.
     openRecStore();
     readStream();
     calculateScore();
     writeScores();
     closeRecStore();
     displayScore();
   }//ends method
   
  public void openRecStore()
  {
   try
    {
    // false opens only an existing store; a missing one throws and clears storeExists.
    RE_rs = RecordStore.openRecordStore(REC_STORE, false);
    }
    catch (Exception e)
    {
      storeExists = false;
     }
    }//ends method
//closes RMS for writing
    public void closeRecStore()
   {
     try 
     {
      RE_rs.closeRecordStore();
      }
       catch (Exception e)
        {
         System.out.println(" there is an error closing  the RMS:  " + e);
        }
    }//ends method
  

//passes score to the RMS 
public void writeScores()
{
	    //send the score to RMS
	   TheScore[0] = gameScore;
      
}

  //method to write the array to the RMS
   public void writeStream(int[] thescore)
   {
     try 
     {
      ByteArrayOutputStream byOS = new ByteArrayOutputStream();  // works like buffer
      DataOutputStream dOS = new DataOutputStream(byOS); // adapt data stream

      byte[] record;  // holds the bytes

      for (int index = 0; index < thescore.length; index++)
      {
        dOS.writeInt(thescore[index]);  //writes to byte stream
        dOS.flush();

        record = byOS.toByteArray();  // holds the data written to the stream
        // Records 1 to 3 must already exist; setRecord replaces them and adds none.
        RE_rs.setRecord(1+index,record, 0, record.length);//replaces data
        
        byOS.reset();//clears the output stream
        }
  
          byOS.close();
       dOS.close();
     }
      catch (Exception e)
       {
       System.out.println(" there is an error in write streams:  " + e);
     }
    }//ends method
   
   
   //method to read from RMS to the array
   public void readStream()
   {
     try 
    {
     // Each record is one 4-byte int from writeInt, so 50 bytes leaves room.
     byte[] record = new byte[50];//50 bytes in array
 

     ByteArrayInputStream bIS = new ByteArrayInputStream(record);
     DataInputStream dataS = new DataInputStream(bIS); 
     
      // Record IDs start at 1, and ID n fills scoreArray[n - 1].
      for (int index1 = 1; index1 <= RE_rs.getNumRecords(); index1++)
      {

        // getRecord copies into the same buffer the input stream wraps, so the next readInt sees
        // this record's bytes.
        RE_rs.getRecord(index1, record, 0);
       //extract the data to the array
          int scored = dataS.readInt();//int located here
          scoreArray[index1 - 1] = scored;
       // Back to position 0 so each record is read from its first byte.
       bIS.reset();
      }

	//transfer array to score        	
	presentScore = scoreArray[0];//0=present
        lastScore = scoreArray[1];//1=last
        bestScore = scoreArray[2];//2=best
       //closes stream
       bIS.close();
       dataS.close();
     }
      catch (Exception e)
       {
       System.out.println(" there is an error in read streams1:  " + e);
      }
    }//end method
   
   //method to calculate the last score and best score
    public void calculateScore()
    {
//transfer array to score  
      presentScore = gameScore;//0=present score      	
      TheScore[0] = gameScore;// present score=gameScore
      // Last score becomes this game, so the next round shows it as "Last Score".
      TheScore[1] = gameScore;// last score=gameScore
//does the calculation
      if (gameScore > bestScore)
      {
       TheScore[2] = gameScore;//best = present     
      }
      else
      {
       TheScore[2] = bestScore;//put best score back
      }
      writeStream(TheScore);
    }//ends method

}//ends class
