/*
 * Tracks multi-touch input for the game. Add and Released record pointer presses and lifts in a
 * fixed pool of Touch slots keyed by pointer ID, and a separate pool of ten tap slots detects
 * double taps that fire a player's bomb. Clear turns just-pressed touches into held ones and
 * copies finished, non-pinch releases into a released list; SetProcessed marks those copies
 * visible and the next ClearProcessed retires them, so the FindCurrent lookups see each release
 * for one cycle. GetCurrentDown snapshots held touches for the down lookups, and most lookups also
 * require the point to lie strictly inside the rectangle given to SetLimit. Pause flags, the
 * confirm dialog, render direction and player state in Globals gate and steer all of this.
 */
package armada.arcade;

class MTouch
{

    int         m_ReleasedCount;
    Touch       m_Released[] = new Touch[Globals.MAX_TOUCH];     // Active here means released during current update
    /**
     * Snapshot of held touches rebuilt by GetCurrentDown; only the first m_DownCount entries are
     * meaningful, because stale entries beyond that count are never cleared.
     */
    Touch       m_Down[] = new Touch[Globals.MAX_TOUCH];
    /**
     * Ten tap slots aged by UpdateTap and read by CheckDoubleTap; they hold press points before
     * the render-direction flip.
     */
    Touch       m_Tap[] = new Touch[10];
    /**
     * Live state per pointer ID; a slot is free while m_Active is 0 and is reused by Add.
     */
    Touch       m_Touch[] = new Touch[Globals.MAX_TOUCH];
    Touch       m_LongPress = new Touch();
    int         m_DownCount;
    /**
     * Clip rectangle for the limited lookups, which reject points on or outside its border. While
     * all four are 0, every point fails (any x satisfies x <= 0 or x >= 0), so SetLimit must run
     * before those lookups can match anything.
     */
    int         m_LimitX;
    int         m_LimitY;
    int         m_LimitW;
    int         m_LimitH;
    /**
     * Countdown in ClearProcessed calls; while above zero, Add ignores presses and the confirm
     * lookups return nothing.
     */
    int         m_Delay;
    int			m_DoubleTap;

    /**
     * Every slot is allocated here so the rest of the class can reuse the objects without null
     * checks.
     */
    MTouch()
    {
        m_LongPress.m_Active = 1;
        m_LongPress.m_State = Globals.TOUCHSTATE_LONGPRESS;// Long Press
        for (int i = 0; i < Globals.MAX_TOUCH; ++i)
        {
            m_Touch[i] = new Touch();
            m_Released[i] = new Touch();
            m_Down[i] = new Touch();
        }
        for (int i = 0; i < 10; ++i)
            m_Tap[i] = new Touch();
        m_DownCount = 0;
        m_LimitX = 0;
        m_LimitY = 0;
        m_LimitW = 0;
        m_LimitH = 0;
        m_Delay = 0;
        m_DoubleTap = 0;
    }

    void CheckDoubleTap(int x, int y)
    {
        // Runs on each release; only a slot already flagged as a second tap by AddTap can fire a
        // bomb.
        for (int i = 0; i < 10; ++i)
        {
            if (m_Tap[i].m_Active != 1)
                continue;

            // Any active tap while another screen is being rendered ends the check with no action.
            if (Globals.gRenderScreen != 0)
                return;

            if (m_Tap[i].m_DoubleTap == 1)
            {
                // Example: second press at (120,110), release at (125,112): distance about 5.4,
                // under 32, so the release counts.
                if (Point.Magnitude(x, y, m_Tap[i].m_DownX, m_Tap[i].m_DownY) < 32.0f)
                {
                    // The timer is reset only when a slot is first claimed, so it counts from the
                    // first tap: the release must come after at least 5 UpdateTap calls and before
                    // the slot expires after 18.
                    if (m_Tap[i].m_Timer >= 5 && Globals.gWave.m_GameType != Globals.GAMETYPE_STARBASEDEFENSE)
                    {
                        // In two-player mode the screen is split by height: a release in the upper
                        // half (y below half the real height) acts for gPlayer, the lower half for
                        // gPlayer2.
                        if (Globals.gNumPlayers == 2)
						{
                            if (y < Globals.gRealFullScreenHeight / 2)
                            {
                                // The bomb fires only when the player has no bomb delay, is not
                                // spawning, has not already triggered one and has bombs left.
                                if (Globals.gPlayer.m_BombDelay == 0 && Globals.gPlayer.m_Spawn == 0 && Globals.gPlayer.m_BombTriggered == 0 && Globals.gPlayer.m_Bombs > 0)
                                    Globals.gPlayer.m_BombTriggered = 1;
                        		// With no bombs left, the double tap plays sound 4 and reports the
                        		// achievement instead.
                        		if (Globals.gPlayer.m_Bombs == 0)
								{
									Globals.gSoundManager.playSound(4);
                           			Globals.gAchievements.BombAddictComplete();
								}
                                return;
                            }
                            else
                            {
                                if (Globals.gPlayer2.m_BombDelay == 0 && Globals.gPlayer2.m_Spawn == 0 && Globals.gPlayer2.m_BombTriggered == 0 && Globals.gPlayer2.m_Bombs > 0)
                                    Globals.gPlayer2.m_BombTriggered = 1;
                        		if (Globals.gPlayer2.m_Bombs == 0)
								{
									Globals.gSoundManager.playSound(4);
                            		Globals.gAchievements.BombAddictComplete();
								}
                                return;
                            }
                        }
						else
						{
                    		if (Globals.gPlayer.m_BombDelay == 0 && Globals.gPlayer.m_Spawn == 0 && Globals.gPlayer.m_BombTriggered == 0 && Globals.gPlayer.m_Bombs > 0)
                    		    Globals.gPlayer.m_BombTriggered = 1;
                    		if (Globals.gPlayer.m_Bombs == 0)
							{
                        		Globals.gSoundManager.playSound(4);
                        		Globals.gAchievements.BombAddictComplete();
							}
                    		return;
                		}
                    }
                    // A matching double tap that fails the timer or game-type test still ends the
                    // check, so later slots are not tried.
                    return;
                }
            }
        }
    }


    void AddTap(int x, int y)
    {
    	// A press within 48 pixels of a live tap is taken as its second tap. Example: first tap
    	// (100,100), press at (120,110), distance about 22.4, so the slot moves to (120,110) and
    	// is flagged.
    	for(int i = 0; i < 10; i++)
    	{
    		if(m_Tap[i].m_Active != 1)continue;

    		if(Point.Magnitude(x, y, m_Tap[i].m_DownX, m_Tap[i].m_DownY) < 48.0f)
			{
    			m_Tap[i].m_Active = 1;
    			m_Tap[i].m_DownX = x;
    			m_Tap[i].m_DownY = y;
    			m_Tap[i].m_DoubleTap = 1;

    			return;
			}
    	}

    	// Otherwise the press claims the first free slot with a fresh timer; if all ten are live,
    	// the press is not recorded as a tap.
    	for(int i = 0; i < 10; i++)
    	{
    		if(m_Tap[i].m_Active == 0)
    		{
    			m_Tap[i].m_Active = 1;
    			m_Tap[i].m_DownX = x;
    			m_Tap[i].m_DownY = y;
    			m_Tap[i].m_Timer = 0;
    			m_Tap[i].m_DoubleTap = 0;

    			return;
    		}
    	}
    }


    void UpdateTap()
    {
    	// Called from SetProcessed; a slot lives while its timer is 0 to 18 and is freed on the
    	// 19th increment.
    	for(int i = 0; i < 10; i++)
    	{
    		if(m_Tap[i].m_Active != 1)continue;
    		++m_Tap[i].m_Timer;

    		if(m_Tap[i].m_Timer > 18)m_Tap[i].m_Active = 0;
    	}
    }


    int GetCount()
    {
        // Counts active slots of any state, including ones released but not yet cleared.
        int Count = 0;

        for (int i = 0; i < Globals.MAX_TOUCH; ++i)
        {
            if (m_Touch[i].m_Active != 1)
                continue;

            ++Count;
        }

        return Count;
    }


    int CheckPinch()
    {
        // A touch keeps its pinch flag until Clear frees it, so this stays 1 while either finger
        // of a pinch is still active.
        for (int i = 0; i < Globals.MAX_TOUCH; ++i)
        {
            if (m_Touch[i].m_Active != 1)
                continue;

            if (m_Touch[i].m_Pinch == 1)
                return 1;
        }

        return 0;
    }


    /**
     * Returns a zoom delta only when exactly two touches are active, comparing their separation at
     * the last ClearProcessed with their separation now; with any other count it returns 0.
     */
    float GetPinchZoom()
    {
        int Count = 0;
        float Scale;
        Touch first = null;
        Touch second = null;

        for (int i = 0; i < Globals.MAX_TOUCH; ++i)
        {
            if (m_Touch[i].m_Active != 1)
                continue;

            if (Count == 0)
                first = m_Touch[i];
            else if (Count == 1)
                second = m_Touch[i];

            ++Count;
        }

        if (Count == 2)
        {
            // Flagging both touches keeps their releases out of the released list in Clear, so a
            // pinch never reads as a tap or button press.
            first.m_Pinch = 1;
            second.m_Pinch = 1;

            Point.Magnitude(first.m_DownX, first.m_DownY, second.m_DownX, second.m_DownY);
            float Scale2 = Point.Magnitude(first.m_CurrentX, first.m_CurrentY, second.m_CurrentX, second.m_CurrentY);
            float Scale3 = Point.Magnitude(first.m_LastCurrentX, first.m_LastCurrentY, second.m_LastCurrentX, second.m_LastCurrentY);

            // Example: separation was 100 and is now 80, giving 100/80 - 1 = 0.25; spreading from
            // 100 to 125 gives -0.2. Coincident current points make Scale2 zero, and float
            // division then yields infinity or NaN rather than an exception.
            Scale = (Scale3 / Scale2) - 1.0f;
        }
        else
        {
            Scale = 0.0f;
        }

        return Scale;
    }


    /**
     * Frees live touches and tap slots; the released list and the down snapshot keep their
     * contents.
     */
    void Init()
    {
        for (int i = 0; i < Globals.MAX_TOUCH; ++i)
            m_Touch[i].m_Active = 0;

        for (int i = 0; i < 10; ++i)
        	m_Tap[i].m_Active = 0;
    }


    void SetLimit(int x, int y, int w, int h)
    {
        m_LimitX = x;
        m_LimitY = y;
        m_LimitW = w;
        m_LimitH = h;
    }


    void SetDelay(int Delay)
    {
        m_Delay = Delay;
    }


    /**
     * Adds a Touch (Object that tracks touch or mouse) to the MTouch class.
     * @param touch The Touch object that was added.
     */
    void AddReleased(final Touch touch)
    {
        // Copies into the first free released slot, so the live slot can be reused at once.
        // LastCurrent takes the final position, and Processed starts at 0 so the entry stays
        // hidden until SetProcessed. If every slot is busy, the release is not recorded.
        for (int i = 0; i < Globals.MAX_TOUCH; ++i)
        {
            if (m_Released[i].m_Active != 0)
                continue;

            m_Released[i].m_Active = 1;
            m_Released[i].m_State = touch.m_State;
            m_Released[i].m_ID = touch.m_ID;
            m_Released[i].m_FirstDownX = touch.m_FirstDownX;
            m_Released[i].m_FirstDownY = touch.m_FirstDownY;
            m_Released[i].m_DownX = touch.m_DownX;
            m_Released[i].m_DownY = touch.m_DownY;
            m_Released[i].m_CurrentX = touch.m_CurrentX;
            m_Released[i].m_CurrentY = touch.m_CurrentY;
            m_Released[i].m_LastCurrentX = touch.m_CurrentX;
            m_Released[i].m_LastCurrentY = touch.m_CurrentY;
            m_Released[i].m_Moved = touch.m_Moved;
            m_Released[i].m_Processed = 0;
            return;
        }
    }


    /**
     * Only releases already in the list are marked, so a release copied in later waits for the
     * next call before lookups can see it.
     */
    void SetProcessed()
    {
    	UpdateTap();

        for (int i = 0; i < Globals.MAX_TOUCH; ++i)
        {
            if (m_Released[i].m_Active == 1)
            	m_Released[i].m_Processed = 1;
        }
    }


    void ClearProcessed()
    {
        // Each call uses up one step of the delay set by SetDelay.
        if (m_Delay > 0)
            --m_Delay;

        for (int i = 0; i < Globals.MAX_TOUCH; ++i)
        {
            if (m_Touch[i].m_Active == 1)
            {
                // Storing the current position as the last one gives GetPinchZoom its previous
                // separation for the next comparison.
                m_Touch[i].m_LastCurrentX = m_Touch[i].m_CurrentX;
                m_Touch[i].m_LastCurrentY = m_Touch[i].m_CurrentY;
            }

            if (m_Released[i].m_Active == 1 && m_Released[i].m_Processed == 1)
            	m_Released[i].m_Active = 0;
        }

        // Lookups on the down snapshot see nothing until GetCurrentDown rebuilds it.
        m_DownCount = 0;
    }



    /**
     * Matches a processed release whose end point lies inside the limit and whose start and end
     * points both lie in the rectangle, edges included. Example: rectangle (10,10,50,20), start
     * (15,12), end (40,25) matches; start (5,12) does not.
     */
    Touch FindCurrentReleased(int x, int y, int w, int h)
    {

        // While the confirm dialog is open, ordinary releases are not reported.
        if (Globals.gConfirm.m_Active == 1)
            return null;

        for (int i = 0; i < Globals.MAX_TOUCH; ++i)
        {
            if (m_Released[i].m_Active != 1)
                continue;

            if (m_Released[i].m_Processed != 1)
                continue;

            if (m_Released[i].m_State != Globals.TOUCHSTATE_RELEASED)
                continue;

            if (m_Released[i].m_CurrentX <= m_LimitX || m_Released[i].m_CurrentX >= m_LimitX + m_LimitW || m_Released[i].m_CurrentY <= m_LimitY || m_Released[i].m_CurrentY >= m_LimitY + m_LimitH)
                continue;

            if (m_Released[i].m_CurrentX < x || m_Released[i].m_CurrentX > x + w)
                continue;

            if (m_Released[i].m_CurrentY < y || m_Released[i].m_CurrentY > y + h)
                continue;

            if (m_Released[i].m_DownX < x || m_Released[i].m_DownX > x + w)
                continue;

            if (m_Released[i].m_DownY < y || m_Released[i].m_DownY > y + h)
                continue;

            return m_Released[i];
        }

        return null;
    }

    /**
     * Only the end point is tested, so a drag that starts elsewhere and ends in the rectangle
     * still matches.
     */
    Touch FindCurrentReleasedMoving(int x, int y, int w, int h)
    {
        if (Globals.gConfirm.m_Active == 1)
            return null;

        for (int i = 0; i < Globals.MAX_TOUCH; ++i)
        {
            if (m_Released[i].m_Active != 1)
                continue;

            if (m_Released[i].m_Processed != 1)
                continue;

            if (m_Released[i].m_State != Globals.TOUCHSTATE_RELEASED)
                continue;

            if (m_Released[i].m_CurrentX <= m_LimitX || m_Released[i].m_CurrentX >= m_LimitX + m_LimitW || m_Released[i].m_CurrentY <= m_LimitY || m_Released[i].m_CurrentY >= m_LimitY + m_LimitH)
                continue;

            if (m_Released[i].m_CurrentX < x || m_Released[i].m_CurrentX > x + w)
                continue;

            if (m_Released[i].m_CurrentY < y || m_Released[i].m_CurrentY > y + h)
                continue;

            return m_Released[i];
        }

        return null;
    }


    Touch FindCurrentReleasedStill(int x, int y, int w, int h)
    {
        if (Globals.gConfirm.m_Active == 1)
            return null;

        for (int i = 0; i < Globals.MAX_TOUCH; ++i)
        {
            if (m_Released[i].m_Active != 1)
                continue;

            if (m_Released[i].m_Processed != 1)
                continue;

            if (m_Released[i].m_State != Globals.TOUCHSTATE_RELEASED)
                continue;

            // A touch marked moved by SetMoved is skipped even if it ended where it began.
            if (m_Released[i].m_Moved == 1)
                continue;

            if (m_Released[i].m_CurrentX <= m_LimitX || m_Released[i].m_CurrentX >= m_LimitX + m_LimitW || m_Released[i].m_CurrentY <= m_LimitY || m_Released[i].m_CurrentY >= m_LimitY + m_LimitH)
                continue;

            if (m_Released[i].m_CurrentX < x || m_Released[i].m_CurrentX > x + w)
                continue;

            if (m_Released[i].m_CurrentY < y || m_Released[i].m_CurrentY > y + h)
                continue;

            if (m_Released[i].m_DownX < x || m_Released[i].m_DownX > x + w)
                continue;

            if (m_Released[i].m_DownY < y || m_Released[i].m_DownY > y + h)
                continue;

            return m_Released[i];
        }

        return null;
    }


    /**
     * Confirm-dialog variant: ignores the confirm flag and the limit rectangle, and is blocked
     * only while the delay runs.
     */
    Touch FindCurrentConfirmReleased(int x, int y, int w, int h)
    {
        if (m_Delay > 0)
            return null;

        for (int i = 0; i < Globals.MAX_TOUCH; ++i)
        {
            if (m_Released[i].m_Active != 1)
                continue;

            if (m_Released[i].m_Processed != 1)
                continue;

            if (m_Released[i].m_State != Globals.TOUCHSTATE_RELEASED)
                continue;

            if (m_Released[i].m_CurrentX < x || m_Released[i].m_CurrentX > x + w)
                continue;

            if (m_Released[i].m_CurrentY < y || m_Released[i].m_CurrentY > y + h)
                continue;

            if (m_Released[i].m_DownX < x || m_Released[i].m_DownX > x + w)
                continue;

            if (m_Released[i].m_DownY < y || m_Released[i].m_DownY > y + h)
                continue;

            return m_Released[i];
        }

        return null;
    }


    /**
     * Same tests as FindCurrentReleased but for entries in long-press state, and it still answers
     * while the confirm dialog is open.
     */
    Touch FindCurrentLongPress(int x, int y, int w, int h)
    {
        for (int i = 0; i < Globals.MAX_TOUCH; ++i)
        {
            if (m_Released[i].m_Active != 1)
                continue;

            if (m_Released[i].m_Processed != 1)
                continue;

            if (m_Released[i].m_State != Globals.TOUCHSTATE_LONGPRESS)	// long press
                continue;

            if (m_Released[i].m_CurrentX <= m_LimitX || m_Released[i].m_CurrentX >= m_LimitX + m_LimitW || m_Released[i].m_CurrentY <= m_LimitY || m_Released[i].m_CurrentY >= m_LimitY + m_LimitH)
                continue;

            if (m_Released[i].m_CurrentX < x || m_Released[i].m_CurrentX > x + w)
                continue;

            if (m_Released[i].m_CurrentY < y || m_Released[i].m_CurrentY > y + h)
                continue;

            if (m_Released[i].m_DownX < x || m_Released[i].m_DownX > x + w)
                continue;

            if (m_Released[i].m_DownY < y || m_Released[i].m_DownY > y + h)
                continue;

            return m_Released[i];
        }

        return null;
    }


    /**
     * The flag is cleared only when Add resets the slot, so from now on the still lookups ignore
     * these touches for the rest of the gesture.
     */
    void SetMoved()
    {
        for (int i = 0; i < Globals.MAX_TOUCH; ++i)
        {
            if (m_Touch[i].m_Active == 1)
                m_Touch[i].m_Moved = 1;

            if (m_Down[i].m_Active == 1)
                m_Down[i].m_Moved = 1;
        }
    }


    /**
     * Only touches already promoted to held by Clear are copied; one pressed in this cycle is not
     * included yet. The snapshot cannot overflow, since m_Down has as many slots as m_Touch.
     */
    void GetCurrentDown()
    {
        m_DownCount = 0;

        for (int i = 0; i < Globals.MAX_TOUCH; ++i)
        {
            if (m_Touch[i].m_Active != 1)
                continue;

            Touch touch = m_Touch[i];

            if (m_Touch[i].m_State == Globals.TOUCHSTATE_DOWN)	// held down
            {
                m_Down[m_DownCount].m_Active = 1;
                m_Down[m_DownCount].m_State = touch.m_State;
                m_Down[m_DownCount].m_ID = touch.m_ID;
                m_Down[m_DownCount].m_DownX = touch.m_DownX;
                m_Down[m_DownCount].m_DownY = touch.m_DownY;
                m_Down[m_DownCount].m_CurrentX = touch.m_CurrentX;
                m_Down[m_DownCount].m_CurrentY = touch.m_CurrentY;
                m_Down[m_DownCount].m_Moved = touch.m_Moved;
                m_Down[m_DownCount].m_Processed = 0;
                m_DownCount++;
            }
        }
    }


    /**
     * Returns 1 for a held, unmoved touch whose current and start points lie in the rectangle and
     * whose current point lies inside the limit, otherwise 0.
     */
    int FindCurrentDownStill(int x, int y, int w, int h)
    {

        if (Globals.gConfirm.m_Active == 1)
            return 0;

        for (int i = 0; i < m_DownCount; ++i)
        {
            if (m_Down[i].m_Moved == 1)
                continue;

            if (m_Down[i].m_CurrentX <= m_LimitX || m_Down[i].m_CurrentX >= m_LimitX + m_LimitW || m_Down[i].m_CurrentY <= m_LimitY || m_Down[i].m_CurrentY >= m_LimitY + m_LimitH)
                continue;

            if (m_Down[i].m_CurrentX < x || m_Down[i].m_CurrentX > x + w)
                continue;

            if (m_Down[i].m_CurrentY < y || m_Down[i].m_CurrentY > y + h)
                continue;

            if (m_Down[i].m_DownX < x || m_Down[i].m_DownX > x + w)
                continue;

            if (m_Down[i].m_DownY < y || m_Down[i].m_DownY > y + h)
                continue;

            return 1;
        }

        return 0;
    }


    /**
     * Tests only the current point, so a finger that slid into the rectangle counts.
     */
    int FindCurrentDown(int x, int y, int w, int h)
    {

        if (Globals.gConfirm.m_Active == 1)
            return 0;

        for (int i = 0; i < m_DownCount; ++i)
        {
            if (m_Down[i].m_CurrentX <= m_LimitX || m_Down[i].m_CurrentX >= m_LimitX + m_LimitW || m_Down[i].m_CurrentY <= m_LimitY || m_Down[i].m_CurrentY >= m_LimitY + m_LimitH)
                continue;

            if (m_Down[i].m_CurrentX < x || m_Down[i].m_CurrentX > x + w)
                continue;

            if (m_Down[i].m_CurrentY < y || m_Down[i].m_CurrentY > y + h)
                continue;

            return 1;
        }

        return 0;
    }

    
    /**
     * Confirm-dialog variant: no limit test, blocked only by the delay.
     */
    int FindCurrentConfirmDown(int x, int y, int w, int h)
    {
        if (m_Delay > 0)
            return 0;

        for (int i = 0; i < m_DownCount; ++i)
        {
            if (m_Down[i].m_CurrentX < x || m_Down[i].m_CurrentX > x + w)
                continue;

            if (m_Down[i].m_CurrentY < y || m_Down[i].m_CurrentY > y + h)
                continue;

            return 1;
        }

        return 0;
    }


    /**
     * Adds Touch (mouse or touch) data to the MTouch object.
     * @param ID The ID of the Touch object that has been added.
     * @param x The x coordinate of the Touch object that has been added.
     * @param y The y coordinate of the Touch object that has been added.
     */
    void Add(int ID, int x, int y)
    {
        // Presses during a pause or a delay are dropped completely, including for tap detection.
        if (Globals.gMenuPaused == 1 || Globals.gAutoMenuPaused == 1)
            return;

        if (m_Delay > 0)
            return;

        // Tap detection uses the raw point, before the flip below.
        AddTap(x, y);

        // With render direction 1 both axes are mirrored; example: width 480, x = 100 becomes 380.
        if (Globals.gRenderDirection == 1)
        {
            x = Globals.gFullScreenWidth - x;
            y = Globals.gFullScreenHeight - y;
        }

        // A repeated press with an ID that is still active restarts that slot rather than taking a
        // second one.
        Touch t = Find(ID);

        if (t == null)
        {
            for (int i = 0; i < Globals.MAX_TOUCH; ++i)
            {
                if (m_Touch[i].m_Active != 0)
                    continue;

                m_Touch[i].m_Active = 1;
                m_Touch[i].m_ID = ID;

                m_Touch[i].m_FirstDownX = x;
                m_Touch[i].m_FirstDownY = y;

                m_Touch[i].m_DownX = x;
                m_Touch[i].m_DownY = y;

                m_Touch[i].m_CurrentX = x;
                m_Touch[i].m_CurrentY = y;

                m_Touch[i].m_LastCurrentX = x;
                m_Touch[i].m_LastCurrentY = y;

                m_Touch[i].m_State = Globals.TOUCHSTATE_PRESSED;	// just pressed

                m_Touch[i].m_Pinch = 0;
                m_Touch[i].m_Moved = 0;
                return;
            }
            // If no slot is free, the press is not tracked.
            return;
        }

        t.m_Active = 1;
        t.m_ID = ID;

        t.m_FirstDownX = x;
        t.m_FirstDownY = y;

        t.m_DownX = x;
        t.m_DownY = y;

        t.m_CurrentX = x;
        t.m_CurrentY = y;

        t.m_LastCurrentX = x;
        t.m_LastCurrentY = y;

        t.m_State = Globals.TOUCHSTATE_PRESSED;

        t.m_Pinch = 0;
        t.m_Moved = 0;
    }


    Touch Find(int ID)
    {
        for (int i = 0; i < Globals.MAX_TOUCH; ++i)
        {
            if (m_Touch[i].m_Active != 1)
                continue;

            if (m_Touch[i].m_ID == ID)
                return m_Touch[i];
        }

        return null;
    }


    /**
     * Skips a touch whose lift is recorded but not yet handled by Clear.
     */
    Touch FindIgnoreReleased(int ID)
    {
        for (int i = 0; i < Globals.MAX_TOUCH; ++i)
        {
            if (m_Touch[i].m_Active != 1)
                continue;

            if (m_Touch[i].m_ID != ID)
                continue;

            if (m_Touch[i].m_State == Globals.TOUCHSTATE_RELEASED)
                continue;

            return m_Touch[i];
        }

        return null;
    }


    /**
     * No state or limit test: matches any active touch whose current point lies in the rectangle.
     */
    Touch Find(int x, int y, int w, int h)
    {
        for (int i = 0; i < Globals.MAX_TOUCH; ++i)
        {
            if (m_Touch[i].m_Active != 1)
                continue;

            if (m_Touch[i].m_CurrentX < x || m_Touch[i].m_CurrentX > x + w)
                continue;

            if (m_Touch[i].m_CurrentY < y || m_Touch[i].m_CurrentY > y + h)
                continue;


            return m_Touch[i];
        }

        return null;
    }


    /**
     * Requires both current and start points in the rectangle, so a finger that slid in from
     * outside does not match.
     */
    Touch FindDown(int x, int y, int w, int h)
    {
        for (int i = 0; i < Globals.MAX_TOUCH; ++i)
        {
            if (m_Touch[i].m_Active != 1)
                continue;

            if (m_Touch[i].m_State == Globals.TOUCHSTATE_RELEASED)
                continue;

            if (m_Touch[i].m_CurrentX <= m_LimitX || m_Touch[i].m_CurrentX >= m_LimitX + m_LimitW || m_Touch[i].m_CurrentY <= m_LimitY || m_Touch[i].m_CurrentY >= m_LimitY + m_LimitH)
                continue;

            if (m_Touch[i].m_CurrentX < x || m_Touch[i].m_CurrentX > x + w)
                continue;

            if (m_Touch[i].m_CurrentY < y || m_Touch[i].m_CurrentY > y + h)
                continue;


            if (m_Touch[i].m_DownX < x || m_Touch[i].m_DownX > x + w)
                continue;

            if (m_Touch[i].m_DownY < y || m_Touch[i].m_DownY > y + h)
                continue;

            return m_Touch[i];
        }

        return null;
    }


    /**
     * Returns the first held touch inside the limit whose current x and current y both differ from
     * its start point; a touch that moved along one axis only, such as (50,50) to (90,50), is
     * skipped.
     */
    Touch FindDownMoved()
    {
        for (int i = 0; i < Globals.MAX_TOUCH; ++i)
        {
            if (m_Touch[i].m_Active != 1)
                continue;

            if (m_Touch[i].m_State == Globals.TOUCHSTATE_RELEASED)
                continue;

            if (m_Touch[i].m_CurrentX <= m_LimitX || m_Touch[i].m_CurrentX >= m_LimitX + m_LimitW || m_Touch[i].m_CurrentY <= m_LimitY || m_Touch[i].m_CurrentY >= m_LimitY + m_LimitH)
                continue;

            if (m_Touch[i].m_CurrentX == m_Touch[i].m_DownX || m_Touch[i].m_CurrentY == m_Touch[i].m_DownY)
                continue;

            return m_Touch[i];
        }

        return null;
    }

    /**
     * Sees a release only between Released and the next Clear, which frees the slot.
     */
    Touch FindReleased(int x, int y, int w, int h)
    {
        for (int i = 0; i < Globals.MAX_TOUCH; ++i)
        {
            if (m_Touch[i].m_Active != 1)
                continue;

            if (m_Touch[i].m_State != Globals.TOUCHSTATE_RELEASED)
                continue;

            if (m_Touch[i].m_CurrentX <= m_LimitX || m_Touch[i].m_CurrentX >= m_LimitX + m_LimitW || m_Touch[i].m_CurrentY <= m_LimitY || m_Touch[i].m_CurrentY >= m_LimitY + m_LimitH)
                continue;

            if (m_Touch[i].m_CurrentX < x || m_Touch[i].m_CurrentX > x + w)
                continue;

            if (m_Touch[i].m_CurrentY < y || m_Touch[i].m_CurrentY > y + h)
                continue;


            if (m_Touch[i].m_DownX < x || m_Touch[i].m_DownX > x + w)
                continue;

            if (m_Touch[i].m_DownY < y || m_Touch[i].m_DownY > y + h)
                continue;


            return m_Touch[i];
        }

        return null;
    }


    /**
     * Frees the slot with no released record, so no release lookup will see this touch.
     */
    void Remove(int ID)
    {
        for (int i = 0; i < Globals.MAX_TOUCH; ++i)
        {
            if (m_Touch[i].m_Active != 1)
                continue;

            if (m_Touch[i].m_ID == ID)
            {
                m_Touch[i].m_Active = 0;
                return;
            }
        }
    }


    void Released(int ID, int x, int y)
    {
        // A lift during a pause leaves the touch active in its pressed or held state.
        if (Globals.gMenuPaused == 1 || Globals.gAutoMenuPaused == 1)
            return;

		// Checked before the flip, as the tap slots hold the unflipped press points
		CheckDoubleTap(x,y);
		
        if (Globals.gRenderDirection == 1)
        {
            x = Globals.gFullScreenWidth - x;
            y = Globals.gFullScreenHeight - y;
        }
		

        // The start point is kept, so lookups can still compare where the gesture began and ended.
        for (int i = 0; i < Globals.MAX_TOUCH; ++i)
        {
            if (m_Touch[i].m_Active != 1)
                continue;

            if (m_Touch[i].m_ID == ID)
            {
                m_Touch[i].m_State = Globals.TOUCHSTATE_RELEASED;	// released
                m_Touch[i].m_CurrentX = x;
                m_Touch[i].m_CurrentY = y;
                return;
            }
        }
    }


    void Clear()
    {
        // The returned count is not used.
        Globals.gMTouch.GetCount();

        for (int i = 0; i < Globals.MAX_TOUCH; ++i)
        {
            // A touch pressed this update becomes a held touch
            if (m_Touch[i].m_Active == 1 && m_Touch[i].m_State == Globals.TOUCHSTATE_PRESSED)
                m_Touch[i].m_State = Globals.TOUCHSTATE_DOWN;

            // A released touch is copied out unless it was part of a pinch; its slot is then freed
            // with the pinch flag cleared, ready for Add.
            if (m_Touch[i].m_Active == 1 && m_Touch[i].m_State == Globals.TOUCHSTATE_RELEASED)
            {
                if (m_Touch[i].m_Pinch == 0)
                {
                    AddReleased(m_Touch[i]);
                }


                m_Touch[i].m_Active = 0;
                m_Touch[i].m_Pinch = 0;
            }
        }
		m_DoubleTap = 0;
    }
}
