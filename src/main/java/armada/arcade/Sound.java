package armada.arcade;

import android.media.MediaPlayer;
import android.os.Environment;

import java.io.IOException;

class Sound
{
	MediaPlayer []m_MP;
	int m_Count;
	
	Sound()
	{
		m_Count = 0;
		m_MP = new MediaPlayer[100];
	}
	
	void LoadSound(String Filename)
	{
		// m_Count advances only after a successful prepare, so a failed file's slot is reused by
		// the next load. At most 100 loads fit.
		m_MP[m_Count] = new MediaPlayer();
		
	    try
	    {
	    	m_MP[m_Count].setDataSource(String.format("%s%s%s",Environment.getExternalStorageDirectory().getPath(),"/armada/",Filename));      
	    	m_MP[m_Count].prepare();
	    	
	    	m_Count++;
	    }
	    
	    catch (IllegalArgumentException e)
	    {
	    	e.printStackTrace();
	    }
	    
	    catch (IllegalStateException e)
	    {
	    	e.printStackTrace();
	    }
	    
	    catch (IOException e)
	    {
	    	e.printStackTrace();
	    }
	}
	
	void PlaySound(int Index)
	{
	}
}
