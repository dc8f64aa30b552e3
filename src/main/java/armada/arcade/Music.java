/*
 * Plays background music and two one-shot jingles through MediaPlayer instances held in m_Tracks.
 * Init must run first, because PlayMusic and Pause use slots 3 and 4 without checks. PlayMusic
 * rebuilds the player for the chosen track and arms a 30-tick delay. PlayMusicNow, called each
 * tick, counts that delay down and starts playback. Fade and Update lower the volume each tick and
 * pause the track when the fade ends.
 */
package armada.arcade;

import android.media.MediaPlayer;

class Music
{
	MediaPlayer [] m_Tracks = new MediaPlayer[10];
	MediaPlayer m_CurrentTrack = null;
	float m_Volume = 1.0f;
	int m_FadeTimer = 0;
	int m_FadeTimerStart = 0;
	float m_FadeVolume = 1.0f;
	int m_Mute = 0;
	int m_Paused = 0;
	int m_PlayMusicTimer = 0;
	int m_Playing = 0;
	int m_Stopped;
	
	Music()
	{
		m_Paused = 1;
		m_Stopped = 0;
	}
	
	void Init()
	{
		for(int x = 0; x < 10; x++)
			m_Tracks[x] = null;
		
		m_Tracks[3] = MediaPlayer.create(Globals.gActivity, R.raw.arcbadend2a);
		m_Tracks[4] = MediaPlayer.create(Globals.gActivity, R.raw.arcvictory2a);
	}
	
	void PlayTrack(int track)
	{
		if(m_Mute != 1)
			m_Tracks[track].start();
	}

	// Starts the current track once the delay set by PlayMusic/Unpause runs out
	void PlayMusicNow()
	{
		if(m_CurrentTrack != null && m_Mute != 1)
		{
			if(m_PlayMusicTimer > 0)
			{
				m_PlayMusicTimer--;
				if(m_PlayMusicTimer == 0)
				{
					// Looping is set on every start: boss levels and non-normal game types loop,
					// while other levels play the track once.
					m_CurrentTrack.start();
					
					if(Globals.gWave.m_BossLevel == 1 || Globals.gWave.m_GameType != Globals.GAMETYPE_NORMAL)
						m_CurrentTrack.setLooping(true);
					else
						m_CurrentTrack.setLooping(false);

					// Full volume and a fade factor of 1 are restored, so a fade from an earlier
					// track does not carry into this one.
					m_CurrentTrack.setVolume(1.0f, 1.0f);
					m_FadeVolume = 1.0f;
					m_Playing = 1;
					m_Paused = 0;
				}
			}
		}
	}
	
	void PlayMusic(int Index)
	{
		m_Stopped = 0;
		
		m_Tracks[3].reset();
		m_Tracks[3].release();
		m_Tracks[3] = MediaPlayer.create(Globals.gActivity, R.raw.arcbadend2a);

		m_Tracks[4].reset();
		m_Tracks[4].release();
		m_Tracks[4] = MediaPlayer.create(Globals.gActivity, R.raw.arcvictory2a);

		m_CurrentTrack = m_Tracks[Index];
		if(m_CurrentTrack != null)
		{
			// The old player for this slot is released and replaced, and m_CurrentTrack is
			// reassigned below because a released MediaPlayer cannot be used.
			m_CurrentTrack.reset();
			m_CurrentTrack.release();
		}
		
		switch(Index)
		{
			case 0:
				m_Tracks[Index] = MediaPlayer.create(Globals.gActivity, R.raw.arcmusic06);
				break;
			case 1:
				m_Tracks[Index] = MediaPlayer.create(Globals.gActivity, R.raw.arcmusic07);
				break;
			case 2:
				m_Tracks[Index] = MediaPlayer.create(Globals.gActivity, R.raw.arcmusic15);
				break;
		}
		
		m_CurrentTrack = m_Tracks[Index];
		m_Playing = 0;
		m_PlayMusicTimer = 30;
	}

	void Reset()
	{
		// PlayMusic creates only the track it plays, so the others may still be null
		if(m_Tracks[0] != null)
			m_Tracks[0].seekTo(0);
		if(m_Tracks[1] != null)
			m_Tracks[1].seekTo(0);
		if(m_Tracks[2] != null)
			m_Tracks[2].seekTo(0);
	}
	
	
	void Pause()
	{
		// The jingles are paused before the mute and pause checks, so they stop even when music is
		// muted.
		if(m_Tracks[3].getCurrentPosition() != 0)
			m_Tracks[3].pause();
		if(m_Tracks[4].getCurrentPosition() != 0)
			m_Tracks[4].pause();

		if(m_Mute == 1)
			return;

		if(m_CurrentTrack == null)
			return;

		if(m_Paused == 1)
		{
			return;
		}

		if(m_CurrentTrack.getCurrentPosition() != 0)
			m_CurrentTrack.pause();
		
		// Clearing the delay cancels a start that PlayMusicNow had pending.
		m_PlayMusicTimer = 0;
		
		m_Paused = 1;
		m_Playing = 0;
	}
	
	
	void SetVolume(float Volume)
	{
		if(m_Mute == 1 || m_CurrentTrack == null)
			return;
		// The fade factor scales the requested volume: 0.8 at factor 0.5 plays at 0.4.
		Volume *= m_FadeVolume;
		m_CurrentTrack.setVolume(Volume, Volume);
	}
	
	void Fade(int Frames)
	{
		if(m_Mute == 1)
			return;
		m_FadeTimerStart = Frames;
		m_FadeTimer = Frames;
	}
	
	void Unpause()
	{
		// A restart is refused while a fade is running, so a fading track is not started again.
		if(m_FadeTimer > 0 || m_Mute == 1)
			return;
		if(m_CurrentTrack == null)
			return;

		Globals.gMusic.m_PlayMusicTimer = 30;
	}
	
	void Update()
	{
		if(m_Mute == 1 || m_CurrentTrack == null)
		{
			return;
		}
		
		if(m_FadeTimer > 0)
		{
			m_FadeTimer--;
			// Fade(60) gives a factor of 45/60 = 0.75 after 15 updates. The divisor is positive,
			// because Fade sets both counters to the same value and this branch runs only while
			// the timer is above zero.
			m_FadeVolume = (float)m_FadeTimer / (float)m_FadeTimerStart;
			SetVolume(m_Volume);
			
			if(m_FadeTimer == 0)
			{
				m_CurrentTrack.pause();
				m_Stopped = 1;
			}
			
		}
	}
	
	
}
