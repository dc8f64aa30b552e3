/*
 * Keeps a fixed pool of pickups dropped into the play field: components, items, power-ups,
 * asteroids, mission items and credits. Slots are allocated once and reused by switching m_Active,
 * never replaced. Each Add method claims the first free slot, calls Init on it, fills in the
 * fields for its kind and raises m_Count, while Remove clears the flag and lowers the count.
 * Update moves, slows, fades and expires the active slots and then runs PickUpItems for each
 * player, and Render draws them relative to the camera. Random values come from
 * Globals.gRandomSynced.
 */
package armada.arcade;

class GameItems
{
    /**
     * Preallocated slots, sized by Globals.MAX_GAMEITEMS; a slot is in use while its m_Active is
     * nonzero.
     */
    GameItem[] m_GameItems;

    /**
     * Number of active slots. Every scanning loop stops after seeing this many active slots, so it
     * must rise and fall in step with m_Active or later slots are skipped.
     */
    int	       m_Count;

    GameItems()
    {
        m_GameItems = new GameItem[Globals.MAX_GAMEITEMS];

        for (int i = 0; i < Globals.MAX_GAMEITEMS; i++)
        {
            m_GameItems[i] = new GameItem();
        }

        m_Count = 0;

    }

    /**
     * Deactivates every active slot through Remove, which brings m_Count back to zero.
     */
    void Reset()
    {
        // Just clear all
        int Count = 0;
        // m_Count is copied before the loop because Remove lowers it during the scan; using the
        // live value would end the scan early and leave slots active.
        int TotalCount = m_Count;
        for (GameItem gameitem : m_GameItems)
        {
            if (Count >= TotalCount) break;
            if (gameitem.m_Active != 0)
            {
                Count++;
                Remove(gameitem);
            }
        }
    }

    /**
     * Places a mission pickup in the first slot whose m_Active is not 1. If every slot is taken,
     * nothing is added and the caller is not told.
     */
    void AddMissionItem(int ID, int x, int y)
    {
        for (GameItem gameitem : m_GameItems)
        {
            if (gameitem.m_Active == 1) continue;
            // Init is called before the fields are set, so the values below win over whatever Init
            // resets.
            gameitem.Init();
            gameitem.m_Active = 1;
            gameitem.m_Type = Globals.DROP_MISSIONITEM;
            gameitem.m_x = x;
            gameitem.m_y = y;
            // Update advances m_Timer by one per call and removes the slot only when it reaches
            // m_Duration, so this value keeps the item on the field for practical purposes.
            gameitem.m_Duration = 999999999;
            gameitem.m_ID = ID;
            // A random value from 0 to 63 that Render uses as the sprite cell: column CompType%32
            // and row CompType/32 below y 320. For example, 40 maps to x 256, y 352.
            gameitem.m_CompType = Globals.gRandomSynced.nextInt(64);

            m_Count++;
            break;
        }
    }

    /**
     * Counts active slots whose m_ID equals ID, whatever their drop type, stopping once m_Count
     * active slots have been checked.
     */
    int GetIDCount(int ID)
    {
        int ItemCount = 0;

        int Count = 0;

        int TotalCount = m_Count;
        for (GameItem gameitem : m_GameItems)
        {
            if (Count >= TotalCount) break;
            if (gameitem.m_Active != 0)
            {
                Count++;
                if (gameitem.m_ID == ID)
                    ItemCount++;
            }
        }

        return ItemCount;

    }

    /**
     * Generates a fresh item from the given type, rarity and level and drops it at x, y. It is
     * pushed off in a random direction at speed 3, which Update decays, and it cannot be collected
     * until PickUpDelay ticks have passed.
     */
    void AddItem(int Type, int Rarity, int Level, float x, float y, int PickUpDelay, int Duration)
    {
        for (GameItem gameitem : m_GameItems)
        {
            if (gameitem.m_Active == 1) continue;
            gameitem.Init();
            gameitem.m_Active = 1;
            gameitem.m_Type = Globals.DROP_ITEM;
            gameitem.m_Item.GenerateItem(Type, Rarity, Level, null);
            gameitem.m_x = x;
            gameitem.m_y = y;
            gameitem.m_Duration = Duration;
            gameitem.m_PickUpDelay = PickUpDelay;

            m_Count++;

            // The heading is a whole degree from 0 to 359.
            gameitem.m_Slope.SetAngle(Globals.gRandomSynced.nextInt(360));
            gameitem.m_Speed = 3;
            break;
        }
    }

    /**
     * Drops an existing item. Its data goes into the slot's own m_Item through Copy, so the slot
     * never holds the caller's Item object.
     */
    void AddItem(Item item, float x, float y, int PickUpDelay, int Duration)
    {
        for (GameItem gameitem : m_GameItems)
        {
            if (gameitem.m_Active == 1) continue;

            gameitem.Init();
            gameitem.m_Active = 1;
            gameitem.m_Type = Globals.DROP_ITEM;

            gameitem.m_Item.Copy(item);

            gameitem.m_x = x;
            gameitem.m_y = y;
            gameitem.m_Duration = Duration;
            gameitem.m_PickUpDelay = PickUpDelay;
            gameitem.m_Slope.SetAngle(Globals.gRandomSynced.nextInt(360));
            gameitem.m_Speed = 5;
            m_Count++;
            break;
        }
    }

    /**
     * Drops component CompType, which doubles as the index into the player's m_Comps and
     * Comps.m_Name when picked up. It lasts 900 ticks and fades over the last 45.
     */
    void AddComp(int CompType, float x, float y, int PickUpDelay)
    {
        for (GameItem gameitem : m_GameItems)
        {
            if (gameitem.m_Active == 1) continue;
            gameitem.Init();
            gameitem.m_Active = 1;
            gameitem.m_Type = Globals.DROP_COMP;
            gameitem.m_CompType = CompType;
            gameitem.m_x = x;
            gameitem.m_y = y;
            gameitem.m_Duration = 900;
            gameitem.m_Slope.SetAngle(Globals.gRandomSynced.nextInt(360));
            gameitem.m_Speed = 5;
            gameitem.m_PickUpDelay = PickUpDelay;
            m_Count++;
            break;
        }
    }

    /**
     * Drops a credit and returns its slot, or null when the pool is full. CompType 0, 1 or 2 sets
     * both the value (2, 5 or 10 credits) and the drawn size.
     */
    GameItem AddCredit(int CompType, float x, float y, int PickUpDelay)
    {
        for (GameItem gameitem : m_GameItems)
        {
            if (gameitem.m_Active == 1) continue;
            gameitem.Init();
            gameitem.m_Active = 1;
            gameitem.m_Type = Globals.DROP_CREDIT;
            gameitem.m_CompType = CompType;
            gameitem.m_x = x;
            gameitem.m_y = y;
            gameitem.m_Duration = 900;
            gameitem.m_Slope.SetAngle(Globals.gRandomSynced.nextInt(360));
            // The starting speed is between 2 and 5.
            gameitem.m_Speed = 2 + Globals.gRandomSynced.nextFloat() * 3;
            gameitem.m_PickUpDelay = PickUpDelay;

            // A random starting facing, so the credit sprites are not all drawn at the same angle.
            gameitem.m_Facing = Globals.gRandomSynced.nextInt(360);

            // Starting m_Timer at 0 to 15 offsets the coin animation frame. Because m_Timer also
            // counts toward m_Duration, it shortens the lifetime by up to 15 ticks.
            gameitem.m_Timer = Globals.gRandomSynced.nextInt(16);

            m_Count++;
            return gameitem;
        }
        return null;
    }

    /**
     * Drops a power-up and returns its slot, or null when the pool is full. EffectType and
     * EffectLevel index Globals.gWeaponSystems on pickup and in Render, so both must be valid
     * indices there.
     */
    GameItem AddPowerUp(int EffectType, int EffectLevel, float x, float y, int PickUpDelay)
    {
        for (GameItem gameitem : m_GameItems)
        {
            if (gameitem.m_Active == 1) continue;
            gameitem.Init();
            gameitem.m_Active = 1;
            gameitem.m_Type = Globals.DROP_POWERUP;
            gameitem.m_x = x;
            gameitem.m_y = y;
            gameitem.m_Duration = 900;
            gameitem.m_Slope.SetAngle(Globals.gRandomSynced.nextInt(360));
            gameitem.m_Speed = 5;
            gameitem.m_PickUpDelay = PickUpDelay;

            gameitem.m_EffectType = EffectType;
            gameitem.m_EffectLevel = EffectLevel;

            gameitem.m_Timer = 0;

            m_Count++;
            return gameitem;
        }
        return null;
    }

    /**
     * Counts the active slots whose type is DROP_ASTEROID.
     */
    int AsteroidCount()
    {
        int AsteroidCount = 0;

        int Count = 0;
        int TotalCount = m_Count;
        for (GameItem gameitem : m_GameItems)
        {
            if (Count >= TotalCount) break;
            if (gameitem.m_Active != 0)
            {
                Count++;

                if (gameitem.m_Type == Globals.DROP_ASTEROID)
                    AsteroidCount++;

            }
        }

        return AsteroidCount;
    }

    /**
     * Drops an asteroid that can be collected at once. CompType from 0 to 7 picks its sprite
     * column and, on pickup, the resource it gives.
     */
    void AddAsteroid(float x, float y, int Duration)
    {
        for (GameItem gameitem : m_GameItems)
        {
            if (gameitem.m_Active == 1) continue;
            gameitem.Init();
            gameitem.m_Active = 1;

            gameitem.m_CompType = Globals.gRandomSynced.nextInt(8);

            gameitem.m_Type = Globals.DROP_ASTEROID;
            gameitem.m_x = x;
            gameitem.m_y = y;
            gameitem.m_Duration = Duration;
            gameitem.m_Slope.SetAngle(Globals.gRandomSynced.nextInt(360));
            gameitem.m_Speed = 5;
            gameitem.m_PickUpDelay = 0;
            // The asteroid turns half a degree per Update tick, and Update wraps its facing into
            // range.
            gameitem.m_Spin = 0.5f;
            m_Count++;
            break;
        }
    }

    /**
     * Lowers m_Count without checking the flag, so it must only be passed an active slot, and only
     * once, or the count drifts.
     */
    void Remove(GameItem gameitem)
    {
        gameitem.m_Active = 0;
        m_Count--;
    }

    /**
     * Collects every collectable active pickup near player p. Players who are inactive or still
     * spawning collect nothing.
     */
    void PickUpItems(Player p)
    {
        if ((p.m_Active == 0) || (p.m_Spawn == 1))
            return;


        // The position is read before p may be replaced below. Range is therefore measured from
        // the ship that touched the pickup.
        float px = p.m_x;
        float py = p.m_y;

        // With shared resources, the rewards go to Globals.gPlayer even when the second player
        // made the pickup.
        if (Globals.gSharedResources == 1)
            p = Globals.gPlayer;

        int Count = 0;
        int TotalCount = m_Count;
        for (GameItem gameitem : m_GameItems)
        {
            if (Count >= TotalCount) break;
            if (gameitem.m_Active != 0)
            {
                Count++;

                float sx = gameitem.m_x - px;
                float sy = gameitem.m_y - py;

                // The pickup radius is 70, compared as squares to avoid a square root. An offset
                // of (40, 50) gives 1600 + 2500 = 4100, which is below 4900, so the item is
                // collected.
                if ((gameitem.m_PickUpDelay == 0) && (sx * sx + sy * sy < 70 * 70))
                {
                    // pickup
                    Globals.gSoundManager.playSound(8);
                    switch (gameitem.m_Type)
                    {
                        case Globals.DROP_COMP: // Comp
                        {
                            p.m_Comps[gameitem.m_CompType]++;

                            Globals.gTextBuffer[0] = '\0';
                            Font.Append(Globals.gTextBuffer, Comps.m_Name[gameitem.m_CompType]);
                            Globals.gEffects.AddText(0, Globals.gTextBuffer, gameitem.m_x, gameitem.m_y, 90);

                            Remove(gameitem);

                            break;

                        }
                        case Globals.DROP_ITEM: // Item
                        {
                            // Add returning 1 means the item was stored. Otherwise a "Full"
                            // message is shown 32 units lower and the slot stays active, so the
                            // message repeats on each tick the player stays in range.
                            if (p.m_Items.Add(gameitem.m_Item, 0) == 1)
                            {
                                Globals.gTextBuffer[0] = '\0';

                                if (gameitem.m_Item.m_Rarity == 0)
                                    Font.Append(Globals.gTextBuffer, "\\a8");
                                else
                                    Font.Append(Globals.gTextBuffer, "\\a9");

                                switch (gameitem.m_Item.m_Type)
                                {
                                    case 0:
                                        Font.Append(Globals.gTextBuffer, "Weapon Acquired");
                                        break;
                                    case 1:
                                        Font.Append(Globals.gTextBuffer, "Armor Acquired");
                                        break;
                                    case 2:
                                        Font.Append(Globals.gTextBuffer, "Engine Acquired");
                                        break;
                                    case 3:
                                        Font.Append(Globals.gTextBuffer, "Shield Acquired");
                                        break;
                                }
                                Globals.gEffects.AddText(0, Globals.gTextBuffer, gameitem.m_x, gameitem.m_y, 90);

                                Remove(gameitem);
                            } else
                            {
                                Globals.gTextBuffer[0] = '\0';

                                switch (gameitem.m_Item.m_Type)
                                {
                                    case 0:
                                        Font.Append(Globals.gTextBuffer, "Weapon Full");
                                        break;
                                    case 1:
                                        Font.Append(Globals.gTextBuffer, "Armor Full");
                                        break;
                                    case 2:
                                        Font.Append(Globals.gTextBuffer, "Engine Full");
                                        break;
                                    case 3:
                                        Font.Append(Globals.gTextBuffer, "Shield Full");
                                        break;
                                }
                                Globals.gEffects.AddText(1, Globals.gTextBuffer, gameitem.m_x, gameitem.m_y + 32, 90);

                            }
                            break;
                        }
                        case Globals.DROP_POWERUP: // PowerUp
                        {
                            // Add to wave score
                            Globals.gWave.AddScore(p, 5);

                            // The weapon system is looked up before the special cases because it
                            // is used again after them for DoEffect and the icon.
                            WeaponSystem ws = Globals.gWeaponSystems[gameitem.m_EffectType][gameitem.m_EffectLevel];

                            // Special Case Code
                            if ((gameitem.m_EffectType == 100) && (gameitem.m_EffectLevel == 5))
                            {
                                Globals.gAchievements.BombAcquiredCompleted();

                                // A bomb pickup stores up to 3 bombs. Once 3 are held, a further
                                // one fires weapon system [60][0] on the spot.
                                if (p.m_Bombs < 3)
                                    p.m_Bombs++;
                                else
                                {
                                    // DO SMART BOMB
                                    WeaponSystem ws2 = Globals.gWeaponSystems[60][0];
                                    ws2.Process(p, 0);
                                    Globals.gSoundManager.playSound(9);

                                    Globals.gAchievements.DetonateBombCompleted(0, 0);
                                }
                            }

                            if ((gameitem.m_EffectType == 100) && (gameitem.m_EffectLevel == 0))
                            {
                                Globals.gAchievements.HullRepairCompleted();

                                // The repair effect pips sit at 12 units per point, anchored to
                                // the player through m_UnitTarget. If the hull is already full,
                                // the shield is topped up instead, with one pip per missing point.
                                // For example, shield 2 of 5 gives SDamage 3 and pips at x 24, 36
                                // and 48, minus 4.
                                if (p.m_Hull >= p.GetHullMax())
                                {
                                    float x, y;

                                    int SDamage = p.GetShieldMax() - p.m_Shield;

                                    for (int i = 0; i < SDamage; i++)
                                    {
                                        x = (p.m_Shield + i) * 12;
                                        y = -24;

                                        Effect effect = Globals.gEffects.Add(4, 0, x - 4, y - 4, 800, 512, 32, 32, 1, 0, 16, 0, 1);
                                        if (effect != null)
                                        {
                                            effect.m_UnitTarget = p;
                                            effect.m_Texture = 0;
                                            effect.m_Scale = 1;
                                        }
                                    }

                                    p.m_Shield = p.GetShieldMax();

                                } else
                                {
                                    float x, y;


                                    // With the hull below maximum, a single pip marks the next
                                    // hull point, on the row at y -40.
                                    x = p.m_Hull * 12;
                                    y = -40;

                                    Effect effect = Globals.gEffects.Add(4, 0, x - 4, y - 4, 800, 512, 32, 32, 1, 0, 16, 0, 1);
                                    if (effect != null)
                                    {
                                        effect.m_UnitTarget = p;
                                        effect.m_Texture = 0;
                                        effect.m_Scale = 1;
                                    }

                                }
                            }

                            if ((gameitem.m_EffectType == 100) && (gameitem.m_EffectLevel == 1))
                            {
                                Globals.gAchievements.ShieldRepairCompleted();

                                // The shield pip is shown only if the shield is below its maximum.
                                // No achievement condition depends on this.
                                if (p.m_Shield < p.GetShieldMax())
                                {
                                    float x, y;

                                    x = p.m_Shield * 12;
                                    y = -24;

                                    Effect effect = Globals.gEffects.Add(4, 0, x - 4, y - 4, 800, 512, 32, 32, 1, 0, 16, 0, 1);
                                    if (effect != null)
                                    {
                                        effect.m_UnitTarget = p;
                                        effect.m_Texture = 0;
                                        effect.m_Scale = 1;
                                    }
                                }
                            }


                            // END OF SPECIAL CASE CODE

                            ws.DoEffect(p, p, gameitem.m_x, gameitem.m_y, 0);
                            // Power-up icons sit in a 32-column atlas starting at (768, 512). Icon
                            // 35 maps to column 3 and row 1, which is x 864, y 544.
                            Effect effect = Globals.gEffects.Add(0, Globals.gRandomSynced.nextInt(360), gameitem.m_x, gameitem.m_y, (ws.m_Icon % 32) * 32 + 768, (ws.m_Icon / 32) * 32 + 512, 32, 32, 1, 0.1f, 16, 0, 1);
                            if (effect != null)
                                effect.m_Texture = 0;

                            Remove(gameitem);

                            break;

                        }
                        case Globals.DROP_ASTEROID: // Resource
                        {
                            int Comp;

                            // Maps the asteroid's CompType to a component. Values 0 to 3 give 5,
                            // 6, 7 and 5. Values 4 to 7 give 9, 10, 8 and 9.
                            if (gameitem.m_CompType < 4)
                                Comp = 5 + (gameitem.m_CompType % 3);
                            else
                                Comp = 8 + (gameitem.m_CompType % 3);

                            p.m_Comps[Comp]++;

                            Globals.gTextBuffer[0] = '\0';
                            Font.Append(Globals.gTextBuffer, Comps.m_Name[Comp]);
                            Globals.gEffects.AddText(0, Globals.gTextBuffer, gameitem.m_x, gameitem.m_y, 90);

                            Remove(gameitem);

                            break;
                        }

                        case Globals.DROP_MISSIONITEM: // Mission Item
                        {
                            // Each collected mission item adds one to m_Killed, up to m_Amount.
                            // Reaching the target completes the mission; otherwise the progress
                            // text is shown. The pickup is removed even when there is no current
                            // mission.
                            Mission m = Globals.gMissions.GetCurrentMission();
                            if (m != null)
                            {
                                if (m.m_Killed < m.m_Amount)
                                {
                                    m.m_Killed++;
                                    if (m.m_Killed == m.m_Amount)
                                    {
                                        Globals.gMissions.MarkCompleted();
                                    } else
                                    {
                                        Globals.gTextBuffer[0] = '\0';
                                        Font.Append(Globals.gTextBuffer, "Item ");
                                        Font.Append(Globals.gTextBuffer, m.m_Killed);
                                        Font.Append(Globals.gTextBuffer, "/");
                                        Font.Append(Globals.gTextBuffer, m.m_Amount);
                                        Globals.gEffects.AddText(3, Globals.gTextBuffer, Globals.gPlayer, 150);
                                    }

                                }
                            }

                            Remove(gameitem);

                            break;
                        }

                        case Globals.DROP_CREDIT: // Credit
                        {
                            // Add to wave score
                            Globals.gWave.AddScore(p, 1);


                            // A CompType outside 0 to 2 still scores, plays the effect and is
                            // removed, but grants no credits.
                            switch (gameitem.m_CompType)
                            {
                                case 0:
                                    p.AddCredit(2);
                                    break;
                                case 1:
                                    p.AddCredit(5);
                                    break;
                                case 2:
                                    p.AddCredit(10);
                                    break;
                            }

                            Effect effect = Globals.gEffects.Add(0, Globals.gRandomSynced.nextInt(360), gameitem.m_x, gameitem.m_y, 0, 288, 32, 32, 16, 0.1f, 16, 0, 1);
                            if (effect != null)
                                effect.m_Texture = 0;

                            Remove(gameitem);


                            break;
                        }


                    }
                }

            }

        }

    }

    /**
     * Runs one tick for all active slots: it counts down pickup delay, moves each slot and decays
     * its speed, fades it and spins it. Slots whose m_Timer has reached m_Duration are removed.
     * After that, pickups are resolved.
     */
    void Update()
    {
        int Count = 0;
        // The count is copied before the loop because Remove lowers m_Count during the scan.
        int TotalCount = m_Count;
        for (GameItem gameitem : m_GameItems)
        {
            if (Count >= TotalCount) break;
            if (gameitem.m_Active != 0)
            {
                Count++;

                if (gameitem.m_PickUpDelay > 0)
                    gameitem.m_PickUpDelay--;

                if (gameitem.m_Timer < gameitem.m_Duration)
                {
                    gameitem.m_Timer++;
                    gameitem.m_x += gameitem.m_Slope.x * gameitem.m_Speed;
                    gameitem.m_y += gameitem.m_Slope.y * gameitem.m_Speed;

                    // Speed falls by 5% per tick and snaps to 0 once it is below 0.1, so drifting
                    // items come to a full stop.
                    if (gameitem.m_Speed < 0.1f)
                        gameitem.m_Speed = 0;
                    else
                        gameitem.m_Speed *= 0.95f;

                    // The last twentieth of the lifetime is a fade. For Duration 900, FadeDuration
                    // is 45 and FadeStart is 855, so at Timer 870 Percent is 15/45 and alpha is
                    // about 170.
                    int FadeDuration = gameitem.m_Duration / 20;
                    int FadeStart = gameitem.m_Duration - FadeDuration;

                    if (gameitem.m_Timer > FadeStart)
                    {
                        float Percent = (float)(gameitem.m_Timer - FadeStart) / (float)FadeDuration;
                        if (Percent > 1) Percent = 1;
                        gameitem.m_ColorA = (int)((1 - Percent) * 255);

                    } else
                        gameitem.m_ColorA = 255;

                    if (gameitem.m_Spin != 0)
                    {
                        gameitem.m_Facing += gameitem.m_Spin;
                        // Wraps the facing so it stays between 0 and 360.
                        if (gameitem.m_Facing > 360) gameitem.m_Facing -= 360;
                        if (gameitem.m_Facing < 0) gameitem.m_Facing += 360;
                    }
                } else
                {
                    Remove(gameitem);
                }

            }

        }

        // Player one is checked first. An item in range of both players goes to player one unless
        // that pickup leaves it in place, as happens when the item store is full.
        if (Globals.gNumPlayers == 2)
        {
            PickUpItems(Globals.gPlayer);
            PickUpItems(Globals.gPlayer2);
        } else
            PickUpItems(Globals.gPlayer);

    }

    /**
     * Draws each active slot at its world position minus the camera position. Only power-ups and
     * credits pass their colour and alpha, so those are the only kinds whose fade shows.
     */
    void Render()
    {
        float px = Globals.gCameraX;
        float py = Globals.gCameraY;

        int Count = 0;
        int TotalCount = m_Count;
        for (GameItem gameitem : m_GameItems)
        {
            if (Count >= TotalCount) break;
            if (gameitem.m_Active != 0)
            {
                Count++;

                switch (gameitem.m_Type)
                {
                    case Globals.DROP_COMP:
                        // Component sprites form a 32-column grid starting at y 512, indexed by
                        // CompType.
                        Globals.gGraphics.DrawSpriteBuffered(0, 0, 0, Globals.ALPHA_KEY, (int)gameitem.m_Facing, gameitem.m_x - px, gameitem.m_y - py, 32, 32, (gameitem.m_CompType % 32) * 32, (gameitem.m_CompType / 32) * 32 + 512, 32, 32, 0xFFFFFFFF);
                        break;
                    case Globals.DROP_ITEM:
                        Globals.gGraphics.DrawSpriteBuffered(0, 0, 0, Globals.ALPHA_KEY, (int)gameitem.m_Facing, gameitem.m_x - px, gameitem.m_y - py, 32, 32, (gameitem.m_Item.m_Icon % 32) * 32, (gameitem.m_Item.m_Icon / 32) * 32 + 320, 32, 32, 0xFFFFFFFF);
                        break;
                    case Globals.DROP_POWERUP:
                    {
                        WeaponSystem ws = Globals.gWeaponSystems[gameitem.m_EffectType][gameitem.m_EffectLevel];

                        Globals.gGraphics.DrawSpriteBuffered(0, 0, 0, Globals.ALPHA_KEY, (int)gameitem.m_Facing, gameitem.m_x - px, gameitem.m_y - py, 48 * Globals.GAMESCALE, 48 * Globals.GAMESCALE, (ws.m_Icon % 32) * 32 + 768, (ws.m_Icon / 32) * 32 + 512, 32, 32, gameitem.m_ColorR, gameitem.m_ColorG, gameitem.m_ColorB, gameitem.m_ColorA);
                        break;
                    }
                    case Globals.DROP_ASTEROID:
                        // Asteroid sprites sit in one row at y 544, and the column is CompType
                        // times 32.
                        Globals.gGraphics.DrawSpriteBuffered(0, 0, 0, Globals.ALPHA_KEY, (int)gameitem.m_Facing, gameitem.m_x - px, gameitem.m_y - py, 32, 32, gameitem.m_CompType * 32, 544, 32, 32, 0xFFFFFFFF);
                        break;
                    case Globals.DROP_MISSIONITEM:
                        Globals.gGraphics.DrawSpriteBuffered(0, 0, 0, Globals.ALPHA_KEY, (int)gameitem.m_Facing, gameitem.m_x - px, gameitem.m_y - py, 32, 32, (gameitem.m_CompType % 32) * 32, (gameitem.m_CompType / 32) * 32 + 320, 32, 32, 0xFFFFFFFF);
                        break;
                    case Globals.DROP_CREDIT:
                    {
                        // Each credit size uses the same 16-frame strip at y 288, with each frame
                        // held for two ticks through m_Timer/2. CompType 0, 1 and 2 draw at 20, 28
                        // and 36 units times GAMESCALE.
                        switch (gameitem.m_CompType)
                        {
                            case 0:
                                Globals.gGraphics.DrawSpriteBuffered(0, 0, 0, Globals.ALPHA_KEY, (int)gameitem.m_Facing, gameitem.m_x - px, gameitem.m_y - py, 20 * Globals.GAMESCALE, 20 * Globals.GAMESCALE, ((gameitem.m_Timer / 2) % 16) * 32, 288, 32, 32, gameitem.m_ColorR, gameitem.m_ColorG, gameitem.m_ColorB, gameitem.m_ColorA);
                                break;
                            case 1:
                                Globals.gGraphics.DrawSpriteBuffered(0, 0, 0, Globals.ALPHA_KEY, (int)gameitem.m_Facing, gameitem.m_x - px, gameitem.m_y - py, 28 * Globals.GAMESCALE, 28 * Globals.GAMESCALE, ((gameitem.m_Timer / 2) % 16) * 32, 288, 32, 32, gameitem.m_ColorR, gameitem.m_ColorG, gameitem.m_ColorB, gameitem.m_ColorA);
                                break;
                            case 2:
                                Globals.gGraphics.DrawSpriteBuffered(0, 0, 0, Globals.ALPHA_KEY, (int)gameitem.m_Facing, gameitem.m_x - px, gameitem.m_y - py, 36 * Globals.GAMESCALE, 36 * Globals.GAMESCALE, ((gameitem.m_Timer / 2) % 16) * 32, 288, 32, 32, gameitem.m_ColorR, gameitem.m_ColorG, gameitem.m_ColorB, gameitem.m_ColorA);
                                break;
                        }
                        break;

                    }
                }

            }

        }

    }

}
