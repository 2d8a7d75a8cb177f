/*
 * Adds a profile button to the screen targeted by this mixin and restyles it on every frame. The
 * setup injection builds the button once, with a label and tooltip that depend on whether
 * ProfileManager has an active profile. The render injection then draws fills over the button and
 * resets its label. Both injections share the smartSort$profileButton field, and the render step
 * skips drawing while that field is null. Clicking the button opens ProfileSelectionScreen and
 * passes it the current screen.
 */
package com.cymerix.smart_sort.mixin.client;

import com.cymerix.smart_sort.client.Smart_sortClient;
import com.cymerix.smart_sort.client.gui.ProfileSelectionScreen;
import com.cymerix.smart_sort.logic.profile.ActivityProfile;
import com.cymerix.smart_sort.logic.profile.ProfileManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1723;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_465;
import net.minecraft.class_490;
import net.minecraft.class_7919;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_490.class)
public abstract class HandledScreenMixin extends class_465<class_1723> {
    /**
     * Stays null until the setup injection runs, and stays null for good if the config turns the
     * button off; render checks for this.
     */
    @Unique
    private class_4185 smartSort$profileButton;
    
    public HandledScreenMixin(class_1723 screenHandler, class_1661 playerInventory, class_2561 text) {
        super(screenHandler, playerInventory, text);
    }
    
    /**
     * Inyectamos en el final del método init() para añadir el botón de perfiles.
     */
    @Inject(method = "method_25426", at = @At("TAIL"))
    private void smartSort$addProfileButton(CallbackInfo ci) {
        // The button can be turned off in the config; before the config is loaded it is shown.
        if (Smart_sortClient.getConfig() != null && !Smart_sortClient.getConfig().enableButtonInInventory) {
            // Returning here leaves smartSort$profileButton null, so the render injection draws
            // nothing for this screen.
            return;
        }

        ActivityProfile current = ProfileManager.getInstance().getActiveProfile();
        // The same glyph is shown with one colour code when a profile is active and another when
        // none is, matching the label that render resets each frame.
        String iconText = current != null ? "\u00a76\u25c8" : "\u00a77\u25c8";

        // The button is 20 by 20 and sits 25 units left of the sum of the two x fields, so with a
        // sum of 200 it spans x 175 to 195, leaving a 5-unit margin; it sits 5 units below the y
        // field.
        this.smartSort$profileButton = class_4185.method_46430(class_2561.method_43470(iconText), button -> {
                smartSort$onProfileButtonClick();
        }).method_46434(
            this.field_2776 + this.field_2792 - 25,
            this.field_2800 + 5,
            20,
            20
        ).method_46436(class_7919.method_47407(
            current != null
            ? class_2561.method_43470("\u00a76Profiles \u00a77[P]\n\u00a78Active: \u00a7b" + current.getDisplayName())
            : class_2561.method_43470("\u00a77Profiles \u00a77[P]\n\u00a78No profile active")
        )).method_46431();

        this.method_37063(this.smartSort$profileButton);
    }
    
    /**
     * Inyectamos en render() para pintar decoraciones (bordes, sombreados) sobre el botón.
     * No usamos texturas; todo se dibuja con rellenos.
     */
    @Inject(method = "method_25394", at = @At("TAIL"))
    private void smartSort$renderProfileIcon(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (this.smartSort$profileButton == null) return;

        ActivityProfile current = ProfileManager.getInstance().getActiveProfile();
        int buttonX = this.smartSort$profileButton.method_46426();
        int buttonY = this.smartSort$profileButton.method_46427();
        int buttonWidth = this.smartSort$profileButton.method_25368();
        int buttonHeight = this.smartSort$profileButton.method_25364();
        // Both edges count as inside, so with x 175 and width 20 a mouseX of 195 is treated as
        // hovered.
        boolean isHovered = mouseX >= buttonX && mouseX <= buttonX + buttonWidth && mouseY >= buttonY && mouseY <= buttonY + buttonHeight;

        if (current != null) {
            // Sombreado dorado cuando hay perfil activo
            int topColor = isHovered ? 0x40FFD700 : 0x30FFD700;
            // The alpha byte rises from 0x30 to 0x40 on hover, giving a stronger tint over the
            // same gold-to-orange fill.
            int bottomColor = isHovered ? 0x40FFA500 : 0x30FFA500;
            // The fill is inset by one unit on every side, so the one-unit outline drawn on hover
            // frames it instead of covering it.
            context.method_25296(buttonX + 1, buttonY + 1, buttonX + buttonWidth - 1, buttonY + buttonHeight - 1, topColor, bottomColor);
            if (isHovered) {
                context.method_49601(buttonX, buttonY, buttonWidth, buttonHeight, 0xFFFFD700);
            }
        } else {
            // Botón normal con hover sutil
            int topColor = isHovered ? 0x30808080 : 0x20808080;
            int bottomColor = isHovered ? 0x30606060 : 0x20606060;
            context.method_25296(buttonX + 1, buttonY + 1, buttonX + buttonWidth - 1, buttonY + buttonHeight - 1, topColor, bottomColor);
        }

        // A 3 by 3 mark near the lower-right corner: for a 20-wide button it covers offsets 15 to
        // 18 on each axis, 2 units in from the edge.
        if (current != null) {
            // Marca visual en la esquina inferior derecha cuando hay perfil activo
            context.method_25294(buttonX + buttonWidth - 5, buttonY + buttonHeight - 5, buttonX + buttonWidth - 2, buttonY + buttonHeight - 2, 0xFFFFD700);
        }

        // Actualizamos la etiqueta del botón según el perfil activo
        this.smartSort$profileButton.method_25355(class_2561.method_43470(current != null ? "\u00a76\u25c8" : "\u00a77\u25c8"));
    }
    
    /**
     * Al presionar el botón, abrimos el menú de perfiles.
     */
    @Unique
    private void smartSort$onProfileButtonClick() {
        class_310 client = class_310.method_1551();
        if (client != null) {
            // The cast through Object is needed because Java sees this as the mixin type, while at
            // runtime it is the target screen.
            client.method_1507(new ProfileSelectionScreen((class_490) (Object) this));
        }
    }
}
