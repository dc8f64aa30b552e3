package armada.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The buff rules that the tow, the capture drone, stun weapons and damage over time rest on. */
@RunWith(RobolectricTestRunner.class)
public class BuffsTest
{
	@Before
	public void Launch()
	{
		Host.Start();
	}

	@After
	public void Close()
	{
		Host.Finish();
	}

	static int LiveSlots(Buffs b)
	{
		int n = 0;
		for (int i = 0; i < Globals.MAX_BUFFS; i++)
			if (b.m_Timer[i] > 0)
				n++;
		return n;
	}

	/** The tow slow repeats every frame: it keeps one slot, another owner takes a second, and they wear off on the slow tick. */
	@Test
	public void RefreshKeepsOneSlotAndExpires()
	{
		Unit u = Globals.gUnits.Add(600, 0, 500, 500);
		Buffs b = u.m_Buffs;
		float Speed = u.GetMaxSpeed();
		for (int i = 0; i < 5; i++)
			b.AddBuff(Globals.gPlayer, 0, 1, 1, -25, 0);
		assertEquals(1, LiveSlots(b));
		assertEquals(-0.25f, b.m_SpeedPercent, 1e-6);
		assertEquals(Speed * 0.75f, u.GetMaxSpeed(), 1e-4);

		b.AddBuff(Globals.gPlayer2, 0, 3, 1, -25, 0);
		assertEquals(2, LiveSlots(b));
		assertEquals(-0.5f, b.m_SpeedPercent, 1e-6);

		// A refresh with a shorter timer keeps the longer one
		b.AddBuff(Globals.gPlayer2, 0, 1, 1, -25, 0);
		b.Process();
		assertEquals(1, LiveSlots(b));
		assertEquals(-0.25f, b.m_SpeedPercent, 1e-6);
		b.Process();
		b.Process();
		assertEquals(0, LiveSlots(b));
		assertEquals(0f, b.m_SpeedPercent, 0);
		assertEquals(Speed, u.GetMaxSpeed(), 1e-4);

		// A hit whose weapon carries no buff takes no slot
		b.AddBuff(Globals.gPlayer, 0, 0, new int[] {1, 0, 0, 0}, new int[] {-25, 0, 0, 0}, new int[4]);
		b.AddBuff(Globals.gPlayer, 3, 10, new int[4], new int[4], new int[4]);
		assertEquals(0, LiveSlots(b));
	}

	/** Stun is a 0/1 flag however many stuns stack; it bites at once, so a player touching the unit captures it. */
	@Test
	public void StunAndSpeedAggregates()
	{
		Unit u = Globals.gUnits.Add(600, 0, 500, 500);
		Buffs b = u.m_Buffs;
		int[] Type = {4, 1, 9, 0};
		int[] Data = {0, -30, 50, 0};
		b.AddBuff(null, 7, 5, Type, Data, new int[4]);
		b.AddBuff(Globals.gPlayer, 7, 5, Type, Data, new int[4]);
		assertEquals(1, b.m_Stun);
		assertEquals(-0.6f, b.m_SpeedPercent, 1e-6);
		assertEquals(1.0f, b.m_AttackSpeedPercent, 1e-6);

		// More than eight buffs: the one nearest to running out gives way
		for (int i = 0; i < 8; i++)
			b.AddBuff(Globals.gPlayer, 100 + i, 10 + i, 1, -1, 0);
		assertEquals(8, LiveSlots(b));
		assertEquals(0, b.m_Stun);
		assertEquals(-0.08f, b.m_SpeedPercent, 1e-6);

		// A player flying into a stunned unit captures it
		b.Init();
		b.AddBuff(null, 7, 5, 4, 0, 0);
		assertTrue(b.m_Target == u);
		Globals.gPlayer.m_Spawn = 0;
		Globals.gPlayer.m_x = u.m_x;
		Globals.gPlayer.m_y = u.m_y;
		Globals.gUnits.ProcessCollision(Globals.gPlayer);
		assertEquals(1, u.m_CaptureStun);
		assertTrue(u.m_Owner == Globals.gPlayer);
		assertEquals(0, u.m_Buffs.m_Stun);
	}

	/** Damage over time hurts on each slow tick and the kill is credited to the buff's owner. */
	@Test
	public void DamageOverTimeKills()
	{
		Unit u = Globals.gUnits.Add(600, 0, 500, 500);
		u.m_Shield = 0;
		u.m_Hull = 5;
		u.m_ImmuneTimer = 0;
		Globals.gPlayer.m_Spawn = 0;
		int Score = Globals.gPlayer.m_Score;
		int Kills = Globals.gWave.m_KillCount;
		u.m_Buffs.AddBuff(Globals.gPlayer, 1, 10, 3, 3, 0);
		assertEquals(3, u.m_Buffs.m_DOT);
		u.m_Buffs.Process();
		assertEquals(1, u.m_Active);
		assertEquals(2, u.m_Hull);
		u.m_Buffs.Process();
		assertEquals(0, u.m_Active);
		assertEquals(Kills + 1, Globals.gWave.m_KillCount);
		assertTrue(Globals.gPlayer.m_Score > Score);
	}
}
