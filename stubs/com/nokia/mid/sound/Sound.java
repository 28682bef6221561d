/*
 * Stand-in for Nokia's UI API sound class, which no package registry serves. It keeps only the
 * members KnockoutCanvas calls and hands the sound's bytes to an MMAPI player; getState answers 0
 * while that player is started, as KnockoutCanvas reads it.
 */
package com.nokia.mid.sound;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class Sound
{
  Player player;

  public Sound(byte[] data, int type)
  {
    // The bytes tell the format: a RIFF header is a WAV file, anything else is taken as MIDI.
    String contentType = (data.length > 3 && data[0] == 'R' && data[1] == 'I' && data[2] == 'F'
                          && data[3] == 'F') ? "audio/x-wav" : "audio/midi";
    try
    {
      player = Manager.createPlayer(new ByteArrayInputStream(data), contentType);
    }
    catch(Exception e) {}
  }

  public void play(int loops)
  {
    try
    {
      if(loops > 0)
      {
        player.setLoopCount(loops);
      }
      player.start();
    }
    catch(Exception e) {}
  }

  public void stop()
  {
    try
    {
      player.stop();
    }
    catch(Exception e) {}
  }

  public int getState()
  {
    return (player != null && player.getState() == Player.STARTED) ? 0 : 1;
  }

  public void release()
  {
    if(player != null)
    {
      player.close();
      player = null;
    }
  }
}
