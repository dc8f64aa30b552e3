/*
 * Checks, under Robolectric, that the raw CSV tables load completely and agree with each other and
 * with the indices the game code uses. Each test starts the game with Host.Start and ends it with
 * Host.Finish. EveryLineLoads counts what each loader left in the globals and compares that with
 * the data lines of the raw file, as counted by Lines. EveryNamedRowExists walks every unit,
 * weapon and loot row and asserts that each reference it holds resolves. EveryWavesAliensAreDrawn
 * replays wave setup for each difficulty and wave, and checks the textures the units use.
 */
package armada.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ten CSV tables as the started game loads them: every line is read (a reader error ends a
 * file silently), and every unit, weapon pair, effect, loot id and itemgen key that a row or the
 * code names exists.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest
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

	// The data lines of a raw table (the header dropped, as the readers do)
	static int Lines(int Id) throws Exception
	{
		BufferedReader r = new BufferedReader(new InputStreamReader(Globals.gActivity.getResources().openRawResource(Id)));
		// Starts at -1 so the header line is not counted: a header plus 40 rows gives 40, and an
		// empty resource gives -1.
		int n = -1;
		while (r.readLine() != null)
			n++;
		return n;
	}

	static void Weapon(int Type, int Level, String Why)
	{
		assertNotNull("weapon [" + Type + "][" + Level + "] (" + Why + ")", Globals.gWeaponSystems[Type][Level]);
	}

	static void Unit(int Index, String Why)
	{
		assertNotNull("unit " + Index + " (" + Why + ")", Globals.gUnitTable[Index]);
	}

	static void Effect(int Id, String Why)
	{
		// Id 0 means no effect and is skipped; any other id needs part 0 of its effect list entry
		// to have been marked active by the loader.
		if (Id != 0)
			assertEquals("effect " + Id + " (" + Why + ")", 1, Globals.gEffects.m_EffectList[Id][0].m_Active);
	}

	@Test
	public void EveryLineLoads() throws Exception
	{
		int Units = 0, Weapons = 0, Effects = 0, Loot = 0, Gen = 0, Chat = 0, Info = 0, CompNames = 0;
		for (UnitTable ut : Globals.gUnitTable)
			if (ut != null && ut.m_Info != null)
				Units++;
		for (WeaponSystem[] row : Globals.gWeaponSystems)
			for (WeaponSystem ws : row)
				if (ws != null && ws.m_Info != null)
					Weapons++;
		// Effects are counted per part, by summing m_Active over every node, so the total of
		// active parts must equal the effects line count.
		for (EffectNode[] parts : Globals.gEffects.m_EffectList)
			for (EffectNode ef : parts)
				Effects += ef.m_Active;
		for (Loot[] rows : Globals.gLootTable)
			for (Loot l : rows)
				if (l != null)
					Loot++;
		// The itemgen maxima are summed over all keys and compared with the itemgen line count
		// below.
		for (int[] r : Globals.gItemGenMax)
			for (int n : r)
				Gen += n;
		for (NPCChat[] rows : Globals.gNPCChat)
			for (NPCChat c : rows)
				if (c != null)
					Chat++;
		for (ResearchInfo ri : Globals.gResearchInfo)
			if (ri.m_Info != null)
				Info++;
		for (String s : Comps.m_Name)
			if (s != null)
				CompNames++;
		assertEquals("unitssurvival", Lines(R.raw.unitssurvival), Units);
		assertEquals("weaponssurvival", Lines(R.raw.weaponssurvival), Weapons);
		assertEquals("effects", Lines(R.raw.effects), Effects);
		assertEquals("lootsurvival", Lines(R.raw.lootsurvival), Loot);
		assertEquals("itemgen", Lines(R.raw.itemgen), Gen);
		assertEquals("npcchat", Lines(R.raw.npcchat), Chat);
		assertEquals("info", Lines(R.raw.info), Info);
		assertEquals("comps", Lines(R.raw.comps), CompNames);
		int Steps = Lines(R.raw.playertable);
		// The player table's last step must hold 150 experience per step: with 22 lines, step 21
		// must hold 3150.
		assertEquals("playertable", (Steps - 1) * 150, Globals.gPlayerTable.m_Exp[Steps - 1]);
		// The spawn.csv lines are split between row 0 of the universe and the generic spaces, so
		// the two counts together must cover every line.
		assertEquals("spawn", Lines(R.raw.spawn), Globals.gUniverse.m_Count[0] + Globals.gGenericSpaceCount);
	}

	@Test
	public void EveryNamedRowExists()
	{
		// unit indices the code adds
		int[] Named = {9, 10, 11, 72, 73, 74, 75, 76, 77, 78, 100, 400, 401, 402, 404, 405, 406, 410, 411, 412, 413, 414};
		for (int i : Named)
			Unit(i, "code");
		for (int i = 600; i <= 632; i++)
			Unit(i, "wave alien");
		// weapon pairs, effects and the rest the code names
		int[][] Pairs = {{0, 0}, {0, 1}, {1, 0}, {5, 0}, {58, 0}, {59, 0}, {60, 0}, {100, 0}, {100, 1}, {100, 5}};
		for (int[] p : Pairs)
			Weapon(p[0], p[1], "code");
		for (int id : new int[]{9, 10, 11, 12, 13, 16})
			Effect(id, "code");
		// Keys 0 to 7 map to [k/4][k%4], so key 5 is gItemGenMax[1][1].
		for (int k = 0; k < 8; k++)
			assertTrue("itemgen key " + k, Globals.gItemGenMax[k / 4][k % 4] > 0);
		for (int c = 0; c < 24; c++)
			assertNotNull("comp " + c, Comps.m_Name[c]);
		for (int id = 100; id <= 104; id++)
			assertEquals("npcchat " + id + " entry 0", 0, Globals.gNPCChat[id][0].m_Influence);
		for (int lv = 1; lv <= 21; lv++)
			assertEquals("exp step " + lv, lv * 150, Globals.gPlayerTable.m_Exp[lv]);
		// Research info is indexed from 4 for unit 600, so units 600 to 632 use slots 4 to 36.
		for (int i = 600; i <= 632; i++)
			assertNotNull("research info " + (i - 600 + 4), Globals.gResearchInfo[i - 600 + 4].m_Info);

		// what the rows name
		for (UnitTable ut : Globals.gUnitTable)
		{
			if (ut == null)
				continue;
			for (int s = 0; s < 4; s++)
				if (ut.m_WeaponSystemType[s] != -1 && ut.m_WeaponSystemLevel[s] != -1)
					Weapon(ut.m_WeaponSystemType[s], ut.m_WeaponSystemLevel[s], "unit " + ut.m_Index);
			if (ut.m_Loot != 0)
				assertNotNull("loot " + ut.m_Loot + " of unit " + ut.m_Index, Globals.gLootTable[ut.m_Loot][0]);
		}
		for (WeaponSystem[] row : Globals.gWeaponSystems)
			for (WeaponSystem ws : row)
			{
				if (ws == null)
					continue;
				String Why = "weapon [" + ws.m_Type + "][" + ws.m_Level + "]";
				Effect(ws.m_SourceEffect, Why);
				Effect(ws.m_ImpactEffect, Why);
				Effect(ws.m_MuzzleFlash, Why);
				for (int j = 0; j < 4; j++)
				{
					int e = ws.m_WeaponEffect[j], d0 = ws.m_WeaponEffectData[j][0], d1 = ws.m_WeaponEffectData[j][1];
					// Weapon effect types 10, 11, 12 and 18 name a weapon pair in their two data
					// values, unless the first value is -1; types 9 and 17 name a unit index.
					if ((e == 10 || e == 11 || e == 12 || e == 18) && d0 != -1)
						Weapon(d0, d1, Why);
					if (e == 9 || e == 17)
						Unit(d0, Why);
				}
			}
		for (Loot[] rows : Globals.gLootTable)
			for (Loot l : rows)
			{
				// Power-up loot names a weapon by type and level, while item loot indexes itemgen
				// with Data2 first and Data second.
				if (l != null && l.m_Type == 1)
					Weapon(l.m_Data, l.m_Data2, "loot power-up");
				if (l != null && l.m_Type == 0)
					assertTrue("itemgen for loot item", Globals.gItemGenMax[l.m_Data2][l.m_Data] > 0);
			}

		// the capture drone stuns what it hits, so a capture area can be won
		UnitTable Drone = Globals.gUnitTable[100];
		boolean Stuns = false;
		// Any armed slot of unit 100 whose weapon lists BUFF_STUN among its buff types is enough.
		for (int s = 0; s < 4; s++)
			if (Drone.m_WeaponSystemType[s] != -1)
				for (int t : Globals.gWeaponSystems[Drone.m_WeaponSystemType[s]][Drone.m_WeaponSystemLevel[s]].m_BuffType)
					Stuns |= t == Buffs.BUFF_STUN;
		assertTrue("drone 100 stuns", Stuns);
	}

	@Test
	public void EveryWavesAliensAreDrawn()
	{
		// Ends the started game, then runs SetupWave directly for 3 difficulties and waves 0 to
		// 10, which is 33 setups in all.
		Host.Finish();
		for (int d = 0; d < 3; d++)
			for (int w = 0; w <= 10; w++)
			{
				Globals.gWave.m_Difficulty = d;
				Globals.gWave.m_CurrentWave = w;
				Globals.gWave.SetupWave();
				String Where = "difficulty " + d + " wave " + w;
				for (int i = 0; i < Globals.gWave.m_UnitType.length; i++)
				{
					int Type = Globals.gWave.m_UnitType[i];
					if (Type == -1)
						continue;
					// Every alien type that a wave picks must use one of the wave's two alien
					// textures, on a sheet from 100 to 104.
					int Tex = Globals.gUnitTable[Type].m_Texture;
					assertTrue(Where + " unit " + Type, Tex == Globals.gWave.m_AlienTexture1 || Tex == Globals.gWave.m_AlienTexture2);
					assertTrue(Where + " unit " + Type + " sheet", Tex >= 100 && Tex <= 104);
				}
				// Active units may use only textures 0, 17 or 18, the ones Units.Render draws.
				for (Unit u : Globals.gUnits.m_Units)
					if (u.m_Active == 1)
						assertTrue(Where + " unit " + u.m_Index + " drawn", u.m_Texture == 0 || u.m_Texture == 17 || u.m_Texture == 18);
			}
	}
}
