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
		// A file that fails to load releases its player but still takes its slot, so later sounds
		// keep the index of their load order. At most 100 loads fit.
		m_MP[m_Count] = new MediaPlayer();
		
	    try
	    {
	    	m_MP[m_Count].setDataSource(String.format("%s%s%s",Environment.getExternalStorageDirectory().getPath(),"/armada/",Filename));      
	    	m_MP[m_Count].prepare();
	    }
	    
	    catch (IllegalArgumentException e)
	    {
	    	e.printStackTrace();
	    	m_MP[m_Count].release();
	    }
	    
	    catch (IllegalStateException e)
	    {
	    	e.printStackTrace();
	    	m_MP[m_Count].release();
	    }
	    
	    catch (IOException e)
	    {
	    	e.printStackTrace();
	    	m_MP[m_Count].release();
	    }
	    
	    m_Count++;
	}
	
	void PlaySound(int Index)
	{
	}
}
