// Stand-in for Mod Menu's ModMenuApi: the "modmenu" entry point through which a mod offers its config screen.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    /** Makes the mod's config screen; by default there is none (the factory gives null). */
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
