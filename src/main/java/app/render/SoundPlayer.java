/*
 * Plays background MIDI through one Player held in static fields, so every instance and every
 * static call controls the same sound. The constructor stores track resource names, copies the
 * loop counts and preloads track 0. playTrack tears down the current player, builds one for the
 * chosen index and starts it; playLogoMusic replaces it with a fixed tune that plays once.
 */
package app.render;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public  final class SoundPlayer
	
{
	 
	 static Player player;
	   
	 static String[] midiPaths ;
	    
	 static int[] loopCounts ;
	   
	 public SoundPlayer(String[] midiPaths, int[] loopCounts)
	 {
	   this.midiPaths = midiPaths;
	   // Loop counts are copied element by element, so later changes to the caller's array do not
	   // affect playback; the path array is kept as given.
	   this.loopCounts = new int[loopCounts.length];
	   for (int i = 0; i < this.loopCounts.length; i++) {
	     this.loopCounts[i] = loopCounts[i];
	   }
	   System.out.println("aaaaaa");
	   loadTrack(0);
	 }
	     
	 public static void loadTrack(int trackId)
	 {
	   InputStream midiStream = "".getClass().getResourceAsStream(new StringBuffer().append("/mid/").append(midiPaths[trackId]).toString());
	     try
	     { 
	    	 player = Manager.createPlayer(midiStream, "audio/midi");

	       player.realize();
	       // realize and prefetch run before the loop count is set; if any step throws, the trace
	       // is printed and player keeps whatever value it had before.
	       player.prefetch();
	       player.setLoopCount(loopCounts[trackId]);
	     }
	     catch (Exception e)
	     {
	       e.printStackTrace();
	       System.out.println("music");
	     }
	   }
	      
	  
	   public void playLogoMusic()
	   {
	     stopAll();
	     InputStream midiStream = getClass().getResourceAsStream("/logo/sound1.mid");
	     try
	     {
	       player = Manager.createPlayer(midiStream, "audio/midi");
	       player.realize();
	       player.prefetch();
	       player.setLoopCount(1);
	     }
	     catch (Exception e)
	     {
	       e.printStackTrace();
	       System.out.println("music");
	     }
	     try
	     {
	       player.start();
	     }
	     catch (MediaException e) {}catch (Exception e) {}
	   }
	      
	 
	 
	 public static void playTrack(int trackId)
	 {
	   // The old player is stopped, deallocated and closed before loading; any exception there,
	   // including a null player before the first load, is ignored.
	   stopAll();
	   loadTrack(trackId);
	   try
	   {
	     player.start();
	   }
	   catch (MediaException e) {}catch (Exception e) {}
	 }
	     
	 
	 public static final void stopAll()
	 {
	   try
	   {
	     player.stop();
	     player.deallocate();
	     player.close();
	   }
	   catch (Exception e) {}
	 }
	     
	 
	 public final void closePlayer()
	 {
	   player.close();
	 }
	 
	}
