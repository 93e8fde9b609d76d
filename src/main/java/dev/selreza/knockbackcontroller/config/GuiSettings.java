/*
 * Holds the validated look of the settings menu: title, attribution, the ladder of selectable
 * knockback values, a style per explosion type, and click and save feedback. The compact
 * constructors reject bad input with IllegalArgumentException or NullPointerException and store
 * copies, so a built instance needs no further checks. increase and decrease step a multiplier
 * along the value ladder.
 */
package dev.selreza.knockbackcontroller.config;

import dev.selreza.knockbackcontroller.explosion.ExplosionType;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.Particle;

/** Validated GUI presentation settings from config.yml. */
public record GuiSettings(String title, String attribution, List<Double> values,
                          Map<ExplosionType, TypeStyle> styles, Feedback feedback,
                          boolean titleAnimation) {

    public GuiSettings {
        if (title == null || title.isBlank()) throw new IllegalArgumentException("gui.title must not be blank");
        if (attribution == null || attribution.isBlank()) throw new IllegalArgumentException("gui.attribution must not be blank");
        Objects.requireNonNull(values, "values");
        Objects.requireNonNull(styles, "styles");
        Objects.requireNonNull(feedback, "feedback");

        // Copied before checking so later changes to the caller's list cannot break the validated
        // order; a null element throws here.
        values = List.copyOf(values);
        if (values.isEmpty()) throw new IllegalArgumentException("gui.knockback-values must not be empty");
        // Starting below zero lets 0.0 be the first value, while the strict comparison below
        // rejects duplicates: 0.0, 0.5, 1.0, 2.0 passes but 0.5, 0.5, 1.0 fails.
        double previous = -1.0D;
        boolean hasVanilla = false;
        for (double value : values) {
            if (!Double.isFinite(value) || value < 0.0D || value <= previous) {
                throw new IllegalArgumentException("gui.knockback-values must contain finite, non-negative, ascending values");
            }
            previous = value;
            hasVanilla |= Double.compare(value, 1.0D) == 0;
        }
        // Requiring 1.0 keeps an unscaled strength always reachable in the ladder.
        if (!hasVanilla) throw new IllegalArgumentException("gui.knockback-values must include 1.0");

        EnumMap<ExplosionType, TypeStyle> styleCopy = new EnumMap<>(ExplosionType.class);
        // Copying into an EnumMap first rejects a null key; every type must then have a style
        // before the immutable copy is stored.
        styleCopy.putAll(styles);
        for (ExplosionType type : ExplosionType.values()) {
            if (!styleCopy.containsKey(type)) {
                throw new IllegalArgumentException("Missing GUI style for " + type.configKey());
            }
        }
        styles = Map.copyOf(styleCopy);
    }

    /** Returns the next-higher configured value, saturating at the maximum. */
    public double increase(double current) {
        // The current value need not be on the ladder: with 0.0, 0.5, 1.0, 2.0, increase(0.7)
        // returns 1.0 and increase(2.0) stays at 2.0.
        for (double value : values) {
            if (value > current) return value;
        }
        return values.get(values.size() - 1);
    }

    /** Returns the next-lower configured value, saturating at the minimum. */
    public double decrease(double current) {
        // Scans from the top: with the same ladder, decrease(0.7) returns 0.5 and decrease(0.0)
        // stays at 0.0.
        for (int index = values.size() - 1; index >= 0; index--) {
            double value = values.get(index);
            if (value < current) return value;
        }
        return values.get(0);
    }

    public record TypeStyle(String name, Material material) {
        public TypeStyle {
            if (name == null || name.isBlank()) throw new IllegalArgumentException("GUI explosion name must not be blank");
            Objects.requireNonNull(material, "material");
            // All three air materials are rejected for the menu icon.
            if (material == Material.AIR || material == Material.CAVE_AIR || material == Material.VOID_AIR) {
                throw new IllegalArgumentException("GUI explosion material must not be air");
            }
        }
    }

    public record Feedback(String clickSound, String saveSound, Particle saveParticle,
                           int particleCount, float volume, float pitch) {
        public Feedback {
            if (clickSound == null || clickSound.isBlank()) throw new IllegalArgumentException("gui.feedback.click-sound must not be blank");
            if (saveSound == null || saveSound.isBlank()) throw new IllegalArgumentException("gui.feedback.save-sound must not be blank");
            Objects.requireNonNull(saveParticle, "saveParticle");
            if (particleCount < 0) throw new IllegalArgumentException("gui.feedback.particle-count must not be negative");
            if (!Float.isFinite(volume) || volume < 0.0F) throw new IllegalArgumentException("gui.feedback.volume must be finite and non-negative");
            // Pitch must lie within 0.5 to 2.0 inclusive, while volume has no upper bound.
            if (!Float.isFinite(pitch) || pitch < 0.5F || pitch > 2.0F) {
                throw new IllegalArgumentException("gui.feedback.pitch must be between 0.5 and 2.0");
            }
        }
    }
}
