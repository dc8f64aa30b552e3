/*
 * Plays short sound effects through one SoundPool of at most six simultaneous streams, looking up
 * each caller-chosen index (0..99) in a map of loaded sound ids. initSounds must run before any
 * add or play call, and an index must be added before it is played. Each one-shot play starts a
 * per-index cooldown of 10 that Update counts down by one per call, so an index sounds at most
 * once per ten updates. Index 50 follows the music mute flag in Globals.gMusic; every other index
 * follows m_Mute.
 */
package armada.arcade;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

class SoundManager
{
	private SoundPool mSoundPool; 
	private HashMap<Integer, Integer> mSoundPoolMap;
	private AudioManager  mAudioManager;
	private Context mContext; 
	
	int m_Mute = 0;
	
	// Sound delays to prevent super sound spamming
	int []m_SoundTimer = new int[100];

	public SoundManager() 
	{ 
	}
	
	public void SetMute(int Status)
	{
		m_Mute = Status;
	}

	public void initSounds(Context theContext) 
	{ 
		mContext = theContext; 
		mSoundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0); 
		mSoundPoolMap = new HashMap<Integer, Integer>(); 
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	    
	public void addSound(int Index,int SoundID)
	{ 
		// Re-adding an index overwrites its map entry with the newly loaded sound.
		mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1)); 
	}
	
	public void addSoundFile(int Index,String path)
	{ 
		mSoundPoolMap.put(Index, mSoundPool.load(path, 1));
	}
	
	public void Update()
	{
		for (int i=0;i<100;i++)
		{
			if (m_SoundTimer[i] > 0) m_SoundTimer[i] -- ;
		}
	}

	public void playSound(int index)
	{ 
		if (m_SoundTimer[index] > 0) return;
		// The cooldown starts before the mute check, so a muted request still blocks that index
		// for 10 updates.
		m_SoundTimer[index] = 10;
		
		// Index 50 follows the music mute setting
		if (index == 50)
		{
			if (Globals.gMusic.m_Mute == 1) return;
		}
		else
		{
			if (m_Mute == 1) return;
		}

		float streamVolume = (float)mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
		mSoundPool.play(mSoundPoolMap.get(index).intValue(), 1.0f, 1.0f, 1, 0, 1.0f);
	}
	
	public void playSound(int index,float Volume)
	{ 
		if (m_SoundTimer[index] > 0) return;
		m_SoundTimer[index] = 10;
		
		if (index == 50)
		{
			if (Globals.gMusic.m_Mute == 1) return;
		}
		else
		{
			if (m_Mute == 1) return;
		}
		
		float streamVolume = (float)mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
		mSoundPool.play(mSoundPoolMap.get(index).intValue(), Volume, Volume, 1, 0, 1.0f);
	}
	
	/**
	 * A loop count of −1 repeats the sound until it is stopped; this call bypasses both the
	 * cooldown and the mute flags.
	 */
	public void playLoopedSound(int index)
	{ 
		float streamVolume = (float)mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
		mSoundPool.play(mSoundPoolMap.get(index).intValue(), 1.0f, 1.0f, 1, -1, 1.0f);
	}
	
	public void pauseSound(int index)
	{
		mSoundPool.pause(mSoundPoolMap.get(index).intValue());
	}
}
