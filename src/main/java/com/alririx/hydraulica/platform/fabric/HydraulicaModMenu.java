package com.alririx.hydraulica.platform.fabric;

import com.alririx.hydraulica.client.ConfigScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Mod Menu integration: opens the {@link ConfigScreen} from the mod list.
 */
public final class HydraulicaModMenu implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		// Mod Menu passes the parent screen into the ConfigScreen constructor.
		return ConfigScreen::new;
	}
}
