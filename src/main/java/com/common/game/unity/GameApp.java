package com.common.game.unity;

import com.common.common.UserApp;

/**
 * The framework's Application for Unity games.
 */
public class GameApp extends UserApp {
}
