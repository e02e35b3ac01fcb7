/*
 * Registers the operator command /epgpc with two branches. "set <key> <value>" looks the key up in
 * a table of integer and double settings, parses the value and passes it to a CompatTuning
 * override setter. It then echoes the value read back through that setting's reader. "reset" calls
 * CompatTuning.clearOverrides. Both tables are filled once in the static block before register can
 * be called, and each entry pairs a setter with a reader for the same config key.
 */
package com.lorrilor.epicfightparaglidercompat;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * /epgpc set &lt;key&gt; &lt;value&gt; sets a runtime override of CompatTuning, keyed by the config
 * key it overrides; /epgpc reset clears them all. Operators only (permission level 2).
 */
public final class StaminaCommand {
    /**
     * Keys are the config key names they override; a key must sit in only one of the two maps,
     * because INT_SETTINGS is consulted first.
     */
    private static final Map<String, IntSetting> INT_SETTINGS = new LinkedHashMap<>();
    private static final Map<String, DoubleSetting> DOUBLE_SETTINGS = new LinkedHashMap<>();

    static {
        INT_SETTINGS.put("basic_attack_cost", new IntSetting(CompatTuning::setBasicAttackOverride, CompatTuning::basicAttackCost));
        INT_SETTINGS.put("jump_attack_cost", new IntSetting(CompatTuning::setJumpAttackOverride, CompatTuning::jumpAttackCost));
        INT_SETTINGS.put("innate_skill_cost", new IntSetting(CompatTuning::setInnateSkillOverride, CompatTuning::innateSkillCost));
        INT_SETTINGS.put("dodge_skill_cost", new IntSetting(CompatTuning::setDodgeSkillOverride, CompatTuning::dodgeSkillCost));
        INT_SETTINGS.put("passive_skill_cost", new IntSetting(CompatTuning::setPassiveSkillOverride, CompatTuning::passiveSkillCost));
        INT_SETTINGS.put("guard_parry_skill_cost", new IntSetting(CompatTuning::setGuardParrySkillOverride, CompatTuning::guardParrySkillCost));
        INT_SETTINGS.put("nightfall_stamina", new IntSetting(CompatTuning::setNightfallBasicAttackOverride, CompatTuning::nightfallBasicAttackCost));
        INT_SETTINGS.put("yamato_angel_dash_stamina", new IntSetting(CompatTuning::setYamatoAngelDashOverride, CompatTuning::yamatoAngelDashCost));
        INT_SETTINGS.put("nightfall_arts_stamina", new IntSetting(CompatTuning::setNightfallArtsSkillOverride, CompatTuning::nightfallArtsSkillCost));
        // The reader turns ticks into seconds with integer division, so a delay of 50 ticks is
        // echoed as 2.
        INT_SETTINGS.put("regen_delay_seconds", new IntSetting(CompatTuning::setRegenDelayOverrideSeconds, () -> CompatTuning.regenDelayTicks() / 20));
        INT_SETTINGS.put("technician_refund", new IntSetting(CompatTuning::setTechnicianRefundOverride, CompatTuning::technicianRefund));
        INT_SETTINGS.put("stamina_pillager_refund_rate_percent", new IntSetting(CompatTuning::setStaminaPillagerRefundRatePercentOverride, CompatTuning::staminaPillagerRefundRatePercent));
        INT_SETTINGS.put("stamina_pillager_max_refund", new IntSetting(CompatTuning::setStaminaPillagerMaxRefundOverride, CompatTuning::staminaPillagerMaxRefund));
        DOUBLE_SETTINGS.put("dopamine_refund_multiplier", new DoubleSetting(CompatTuning::setDopamineRefundMultiplierOverride, CompatTuning::dopamineRefundMultiplier));
        DOUBLE_SETTINGS.put("manipulator_perfect_block_refund_rate", new DoubleSetting(CompatTuning::setManipulatorPerfectBlockRefundRateOverride, CompatTuning::manipulatorPerfectBlockRefundRate));
        DOUBLE_SETTINGS.put("manipulator_normal_block_refund_rate", new DoubleSetting(CompatTuning::setManipulatorNormalBlockRefundRateOverride, CompatTuning::manipulatorNormalBlockRefundRate));
    }

    private StaminaCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The tree is epgpc → set → key → value, or epgpc → reset. Both arguments are single
        // words, so a value such as "0.5" arrives as text and is parsed in set.
        dispatcher.register(Commands.m_82127_("epgpc")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("key", StringArgumentType.word())
                                .then(Commands.m_82129_("value", StringArgumentType.word())
                                        .executes(context -> set(context.getSource(),
                                                StringArgumentType.getString(context, "key"),
                                                StringArgumentType.getString(context, "value"))))))
                .then(Commands.m_82127_("reset")
                        .executes(context -> reset(context.getSource()))));
    }

    private static int set(CommandSourceStack source, String key, String value) {
        String current;
        try {
            // Each lookup answers null for a missing key. The unknown-key branch is reached only
            // when the key is absent from both maps.
            IntSetting intSetting = INT_SETTINGS.get(key);
            DoubleSetting doubleSetting = DOUBLE_SETTINGS.get(key);
            if (intSetting != null) {
                // Integer.parseInt rejects "4.5" or "abc" with NumberFormatException, which the
                // catch below turns into an error message. The echoed value is read back from
                // CompatTuning rather than taken from the input.
                intSetting.setter().accept(Integer.parseInt(value));
                current = String.valueOf(intSetting.current().getAsInt());
            } else if (doubleSetting != null) {
                // Double.parseDouble accepts "1" as well as "1.5", so "1" is echoed as "1.0".
                doubleSetting.setter().accept(Double.parseDouble(value));
                current = String.valueOf(doubleSetting.current().getAsDouble());
            } else {
                source.m_81352_(Component.m_237113_("Unknown key: " + key));
                return 0;
            }
        } catch (NumberFormatException e) {
            // Returning 0 marks the command as failed; the success path returns 1.
            source.m_81352_(Component.m_237113_("Invalid value for " + key + ": " + value));
            return 0;
        }
        source.m_288197_(() -> Component.m_237113_(key + " = " + current), true);
        return 1;
    }

    private static int reset(CommandSourceStack source) {
        CompatTuning.clearOverrides();
        source.m_288197_(() -> Component.m_237113_("Cleared all stamina overrides."), true);
        return 1;
    }

    /**
     * The setter applies the override and the reader reports the effective value that set echoes.
     */
    private record IntSetting(IntConsumer setter, IntSupplier current) {
    }

    private record DoubleSetting(DoubleConsumer setter, DoubleSupplier current) {
    }
}
