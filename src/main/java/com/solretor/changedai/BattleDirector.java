/*
 * Routes game events for targeted entities into one triggerAI path: battle start, ranged hits,
 * fire, phase changes, death, pats, transfur, chat and periodic scans. triggerAI builds a system
 * prompt and a user message, sends them to an AIProvider, and broadcasts the reply as styled chat.
 * State lives in static maps keyed by the target's key string, sometimes with a "_persona",
 * "_chat" or "-<player key>" suffix, plus one shared lastGlobalSpeakTime. A request is gated by a
 * per-target in-flight flag, a 3-second global gap and per-target cooldowns. The reply callback
 * releases the flag, filters the text, then runs a task through player.m_20194_().execute that
 * rechecks the gap, sets cooldowns, records history and broadcasts.
 */
package com.solretor.changedai;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class BattleDirector {

    /**
     * Last phase seen per target key. onTargetHurt compares against it so only a change of phase
     * produces a line; an absent key counts as phase 1.
     */
    private static final Map<String, Integer> lastPhaseMap = new HashMap<>();
    /**
     * Marks targets whose battle has begun. onBattleStart uses it to fire only once per target,
     * and onImprovScan iterates it to choose entities for improvised lines. Entries are removed
     * only in onTargetDeath.
     */
    private static final Map<String, Boolean> battleStartedMap = new HashMap<>();
    /**
     * Keyed by target key + "-" + player key. It is set after a broadcast that was allowed to
     * state identity, so each target/player pair is granted one identity answer until
     * onTargetDeath clears it.
     */
    private static final Map<String, Boolean> hasSaidIdentityTaunt = new HashMap<>();
    /**
     * Cooldown end times in epoch milliseconds. The plain target key holds the 9–15 s taunt
     * cooldown, and target key + "_chat" holds the 1 s chat-reply cooldown.
     */
    private static final Map<String, Long> tauntCooldownEnd = new HashMap<>();
    /**
     * Improv cooldown end times, keyed by target key for entities or by the player key +
     * "_persona" for inner-persona lines. Both onImprovScan and the broadcast task in triggerAI
     * write it.
     */
    private static final Map<String, Long> improvCooldownEnd = new HashMap<>();
    /**
     * Per-target lock, set to true just before the provider call and back to false at the start of
     * its callback. While it is true, every further trigger for that key is dropped.
     */
    private static final Map<String, Boolean> aiRequestInFlight = new HashMap<>();
    /**
     * Up to MAX_RECENT_LINES broadcast lines per target key, oldest first. They are fed into the
     * user message, and the newest one is used to drop an exact repeat.
     */
    private static final Map<String, List<String>> recentLinesMap = new HashMap<>();

    // 全局发言冷却 —— 距上次广播不足3秒时，不允许下一个AI触发
    private static long lastGlobalSpeakTime = 0;
    /**
     * Both this and lastGlobalSpeakTime are in milliseconds. Because the time starts at 0, the
     * very first check passes, since currentTimeMillis far exceeds 3000.
     */
    private static final long MIN_SPEAK_INTERVAL = 3000;

    /**
     * Used only to randomise the taunt cooldown.
     */
    private static final Random random = new Random();

    /**
     * 30 s between improvised lines for one key. It is an int added to long timestamps.
     */
    private static final int IMPROV_INTERVAL = 30000;
    /**
     * 1 s between chat replies from the same target.
     */
    private static final long CHAT_REPLY_COOLDOWN = 1000;
    /**
     * History cap per target; lines beyond it are dropped from the front.
     */
    private static final int MAX_RECENT_LINES = 5;

    /**
     * Matched as substrings of the lowercased message. The English entries rely on that
     * lowercasing, while toLowerCase leaves the Chinese entries unchanged.
     */
    private static final String[] IDENTITY_QUESTION_KEYWORDS = {
        "who are you", "what are you", "your name", "who is this", "identify yourself",
        "你是谁", "你是什么", "你叫什么", "你的名字", "你到底是谁", "报上名来"
    };

    /**
     * Word cap written into the "Max N words" global rule. It matches the upper bound of
     * getLanguageRule for the same code, e.g. "fr" gives 12 in both places; unknown codes get 15,
     * like the English default.
     */
    private static int getMaxWords(String lang) {
        switch (lang) {
            case "zh-CN":
            case "zh-TW": return 20;
            case "en": return 15;
            case "fr": return 12;
            case "ru": return 10;
            case "es": return 14;
            case "ar": return 12;
            default: return 15;
        }
    }

    /**
     * Any substring hit counts, so "hey, who are you?" matches "who are you". Null or blank input
     * returns false, which later makes the prompt forbid identity words and the reply filter
     * reject them.
     */
    private static boolean isIdentityQuestion(String message) {
        if (message == null || message.isBlank()) {
            return false;
        }
        String lower = message.toLowerCase();
        for (String kw : IDENTITY_QUESTION_KEYWORDS) {
            if (lower.contains(kw)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fires once per target until death clears the flag. Storing the phase at start means the
     * first hurt event triggers only if the phase has moved since then.
     */
    public static void onBattleStart(ServerPlayer player, LivingEntity target) {
        String targetKey = getKey(target);
        if (battleStartedMap.getOrDefault(targetKey, false)) {
            return;
        }
        battleStartedMap.put(targetKey, true);
        lastPhaseMap.put(targetKey, SituationReader.getPhase(target));
        String charType = SituationReader.getCharacterType(target);
        System.out.println("[ChangedAI] 战斗开始！" + charType + " | targetKey=" + targetKey);

        // The battle flag and phase are already stored at this point, so phase tracking and improv
        // scans still cover this entity even when its opening line is skipped.
        if (PersonaDetector.isPersonaClash(player, charType)) {
            System.out.println("[ChangedAI] 人格撞脸，跳过实体台词: " + charType);
            return;
        }
        triggerAI(player, target, charType, "battle_start", null, false, false);
    }

    /**
     * Here the entity is the attacker and the player is the victim; the entity speaks the
     * "coward_taunt" line.
     */
    public static void onRangeAttack(LivingEntity attacker, ServerPlayer victim) {
        // isOurTarget filters by entity-id prefix, so events from other entities are ignored.
        if (!isOurTarget(attacker)) {
            return;
        }
        String charType = SituationReader.getCharacterType(attacker);
        if (PersonaDetector.isPersonaClash(victim, charType)) {
            return;
        }
        triggerAI(victim, attacker, charType, "coward_taunt", null, false, false);
    }

    /**
     * Fires when the player hits the entity at a vulnerable moment; the entity answers with
     * "vulnerable_taunt".
     */
    public static void onAttackVulnerable(LivingEntity target, ServerPlayer attacker) {
        if (!isOurTarget(target)) {
            return;
        }
        String charType = SituationReader.getCharacterType(target);
        if (PersonaDetector.isPersonaClash(attacker, charType)) {
            return;
        }
        triggerAI(attacker, target, charType, "vulnerable_taunt", null, false, false);
    }

    /**
     * The entity mocks an attack on it that had no effect, using "ineffective_taunt".
     */
    public static void onIneffectiveAttack(LivingEntity target, ServerPlayer attacker) {
        if (!isOurTarget(target)) {
            return;
        }
        String charType = SituationReader.getCharacterType(target);
        if (PersonaDetector.isPersonaClash(attacker, charType)) {
            return;
        }
        triggerAI(attacker, target, charType, "ineffective_taunt", null, false, false);
    }

    /**
     * No player arrives with a fire event, so one within 20 blocks is looked up; with nobody near,
     * nothing is said.
     */
    public static void onFireDamage(LivingEntity target) {
        if (!isOurTarget(target)) {
            return;
        }
        ServerPlayer player = getNearbyServerPlayer(target, 20);
        if (player == null) {
            return;
        }
        String charType = SituationReader.getCharacterType(target);
        if (PersonaDetector.isPersonaClash(player, charType)) {
            return;
        }
        triggerAI(player, target, charType, "fire_reaction", null, false, false);
    }

    /**
     * Same lookup as onFireDamage, but it emits the "fire_extinguish" trigger.
     */
    public static void onFireExtinguish(LivingEntity target) {
        if (!isOurTarget(target)) {
            return;
        }
        ServerPlayer player = getNearbyServerPlayer(target, 20);
        if (player == null) {
            return;
        }
        String charType = SituationReader.getCharacterType(target);
        if (PersonaDetector.isPersonaClash(player, charType)) {
            return;
        }
        triggerAI(player, target, charType, "fire_extinguish", null, false, false);
    }

    /**
     * Only a change of phase produces a line. For example, if the stored phase is 1 and getPhase
     * returns 2, phase 2 is stored and "phase_change_2" is triggered; the next hit still reads 2
     * and returns early.
     */
    public static void onTargetHurt(LivingEntity target, ServerPlayer attacker) {
        if (!isOurTarget(target)) {
            return;
        }
        String targetKey = getKey(target);
        int oldPhase = lastPhaseMap.getOrDefault(targetKey, 1);
        int newPhase = SituationReader.getPhase(target);
        if (newPhase == oldPhase) {
            return;
        }
        // The phase is recorded before the clash check, so a skipped line does not trigger again
        // on the next hit at the same phase.
        lastPhaseMap.put(targetKey, newPhase);

        String charType = SituationReader.getCharacterType(target);
        if (PersonaDetector.isPersonaClash(attacker, charType)) {
            return;
        }
        triggerAI(attacker, target, charType, "phase_change_" + newPhase, null, false, false);
    }

    /**
     * Clears all of the target's state, then lets the dying entity speak a final line to the
     * killer.
     */
    public static void onTargetDeath(LivingEntity target, ServerPlayer killer) {
        if (!isOurTarget(target)) {
            return;
        }

        String targetKey = getKey(target);
        String charType = SituationReader.getCharacterType(target);
        // Built in the same format as in triggerAI, so the matching identity flag is removed.
        String sessionKey = targetKey + "-" + killer.m_20148_().toString();

        System.out.println("[ChangedAI] Boss死亡！" + charType + " | HP=" + target.m_21223_()
                + "/" + target.m_21233_());

        // The removals happen before triggerAI, so the death line meets no in-flight lock and no
        // taunt cooldown. The 3 s global gap still applies to it.
        hasSaidIdentityTaunt.remove(sessionKey);
        tauntCooldownEnd.remove(targetKey);
        improvCooldownEnd.remove(targetKey);
        aiRequestInFlight.remove(targetKey);
        recentLinesMap.remove(targetKey);
        lastPhaseMap.remove(targetKey);
        battleStartedMap.remove(targetKey);

        if (PersonaDetector.isPersonaClash(killer, charType)) {
            return;
        }

        triggerAI(killer, target, charType, "death_taunt", null, false, false);
    }

    /**
     * Unlike the combat handlers, there is no persona-clash check, so the pat line fires even when
     * the player shares the entity's form.
     */
    public static void onPat(LivingEntity target, ServerPlayer player) {
        if (!isOurTarget(target)) {
            return;
        }
        String charType = SituationReader.getCharacterType(target);
        triggerAI(player, target, charType, "pat_anger", null, false, false);
    }

    /**
     * The transfur source speaks to the victim. As with onPat, no persona-clash check is made.
     */
    public static void onTransfur(LivingEntity source, ServerPlayer victim) {
        if (!isOurTarget(source)) {
            return;
        }
        String charType = SituationReader.getCharacterType(source);
        triggerAI(victim, source, charType, "transfur_secret", null, false, false);
    }

    /**
     * If the player has an inner persona and no same-type entity is within scan radius, the
     * persona answers. Otherwise the nearest targeted entity answers, and with none in range the
     * chat gets no reply.
     */
    public static void onPlayerChat(ServerPlayer player, String message) {
        System.out.println("[ChangedAI-DEBUG] === onPlayerChat 入口 ===");
        System.out.println("[ChangedAI-DEBUG] message=" + message);

        boolean isIdentityQ = isIdentityQuestion(message);
        System.out.println("[ChangedAI-DEBUG] 是否询问身份=" + isIdentityQ);

        String persona = PersonaDetector.getPlayerPersona(player);
        System.out.println("[ChangedAI-DEBUG] persona=" + persona);

        // "human" means the player has no inner persona.
        if (!persona.equals("human")) {
            System.out.println("[ChangedAI-DEBUG] 玩家有体内人格: " + persona);
            LivingEntity clashTarget = findClashTarget(player, persona);
            if (clashTarget == null) {
                System.out.println("[ChangedAI-DEBUG] ✅ 无同形态实体 → 体内人格回应");
                // The player is passed as both speaker and target, so lock, cooldown and history
                // keys all derive from the player's own key.
                triggerAI(player, player, persona, "chat_reply", message, true, isIdentityQ);
                return;
            }
            System.out.println("[ChangedAI-DEBUG] ⚠️ 有同形态实体 → 交给实体回应");
        } else {
            System.out.println("[ChangedAI-DEBUG] 玩家是人类形态");
        }

        // When a clash was found, that entity lies within the same radius, so this lookup is
        // non-null. It may still return a different, closer targeted entity.
        LivingEntity nearestBoss = findNearestBoss(player);
        if (nearestBoss != null) {
            String charType = SituationReader.getCharacterType(nearestBoss);
            System.out.println("[ChangedAI-DEBUG] ✅ 找到附近 Boss: " + charType + " → 实体回应");
            triggerAI(player, nearestBoss, charType, "chat_reply", message, false, isIdentityQ);
        } else {
            System.out.println("[ChangedAI-DEBUG] ❌ 附近没有 Boss，聊天无应答");
        }
    }

    /**
     * Tries the player's inner persona first; if that is on cooldown, it tries the first started
     * battle whose entity is near this player. At most one line is triggered per call.
     */
    public static void onImprovScan(ServerPlayer player) {
        long now = System.currentTimeMillis();

        // This early exit mirrors the gap check in triggerAI, so no improv cooldown is consumed by
        // a call that would be refused anyway.
        if (now - lastGlobalSpeakTime < MIN_SPEAK_INTERVAL) {
            return;
        }

        String persona = PersonaDetector.getPlayerPersona(player);
        System.out.println("[ChangedAI] onImprovScan: persona=" + persona);

        if (!persona.equals("human")) {
            // Equals the cooldownKey that triggerAI derives for persona chat, because the target
            // there is the player itself.
            String personaKey = player.m_20148_().toString() + "_persona";
            long personaImprovEnd = improvCooldownEnd.getOrDefault(personaKey, 0L);
            System.out.println("[ChangedAI] 体内人格 " + persona + " 即兴冷却检查: now=" + now
                    + " end=" + personaImprovEnd + " → " + (now >= personaImprovEnd ? "✅通过" : "❌冷却中"));

            if (now >= personaImprovEnd) {
                // The cooldown is set before triggerAI runs, so a request refused inside triggerAI
                // still waits the full 30 s.
                improvCooldownEnd.put(personaKey, now + IMPROV_INTERVAL);
                System.out.println("[ChangedAI] ✅ 体内人格 " + persona + " 即兴台词触发！");
                triggerAI(player, player, persona, "improv_line", null, true, false);
                return;
            }
        }

        // HashMap iteration order is unspecified, so which started battle is tried first is not
        // defined. The loop returns after the first trigger.
        for (Map.Entry<String, Boolean> entry : battleStartedMap.entrySet()) {
            if (!entry.getValue()) {
                continue;
            }
            String targetKey = entry.getKey();

            // Skips entities of the persona's own type, matching the clash rule used for chat.
            if (!persona.equals("human")) {
                LivingEntity entity = findTargetByKey(player, targetKey);
                if (entity != null && SituationReader.getCharacterType(entity).equals(persona)) {
                    continue;
                }
            }

            long improvEnd = improvCooldownEnd.getOrDefault(targetKey, 0L);
            if (now < improvEnd) {
                continue;
            }

            // Only entities within SCAN_RADIUS of this player are found, so battles far from this
            // player are skipped for this call. An entity is also skipped when m_21224_() or
            // m_213877_() is true.
            LivingEntity target = findTargetByKey(player, targetKey);
            if (target == null || target.m_21224_() || target.m_213877_()) {
                continue;
            }

            String charType = SituationReader.getCharacterType(target);
            improvCooldownEnd.put(targetKey, now + IMPROV_INTERVAL);
            triggerAI(player, target, charType, "improv_line", null, false, false);
            return;
        }
    }

    /**
     * Shared gate for every line. It checks the lock, the global gap and the per-kind cooldown,
     * builds both prompts, sends them, and handles the reply asynchronously. Cooldowns, the
     * identity flag and history change only when a reply is actually broadcast.
     */
    private static void triggerAI(ServerPlayer player, LivingEntity target, String charType,
            String triggerType, String playerMessage, boolean isPersonaChat,
            boolean isIdentityQuestion) {
        String targetKey = getKey(target);
        // Used only for the improv cooldown written after a broadcast. The lock and the other
        // cooldowns use targetKey.
        String cooldownKey = isPersonaChat ? (targetKey + "_persona") : targetKey;
        long now = System.currentTimeMillis();

        if (aiRequestInFlight.getOrDefault(targetKey, false)) {
            System.out.println("[ChangedAI] ❌ AI请求被拒：在途锁未释放 | key=" + targetKey);
            return;
        }

        // 全局冷却检查（3秒）
        if (now - lastGlobalSpeakTime < MIN_SPEAK_INTERVAL) {
            System.out.println("[ChangedAI] ❌ AI请求被拒：全局冷却中 | 距上次=" + (now - lastGlobalSpeakTime) + "ms");
            return;
        }

        // Chat replies use their own "_chat" cooldown. Improv lines skip the cooldown check here
        // because callers already check improvCooldownEnd. All other triggers share the taunt
        // cooldown.
        boolean isChatReply = triggerType.equals("chat_reply");
        boolean isImprov = triggerType.equals("improv_line");

        if (isChatReply) {
            long chatCdEnd = tauntCooldownEnd.getOrDefault(targetKey + "_chat", 0L);
            if (now < chatCdEnd) {
                System.out.println("[ChangedAI] ❌ 聊天冷却中");
                return;
            }
        } else if (!isImprov) {
            long cooldownEnd = tauntCooldownEnd.getOrDefault(targetKey, 0L);
            if (now < cooldownEnd) {
                return;
            }
        }

        // ========== 身份许可逻辑 ==========
        String sessionKey = targetKey + "-" + player.m_20148_().toString();
        // A player who already got an identity answer from this target is refused another one,
        // even when asking again.
        boolean hasSaidIdentity = hasSaidIdentityTaunt.getOrDefault(sessionKey, false);

        // 只有当：询问身份 且 之前没说过 → 才允许说
        boolean canSayIdentity = isIdentityQuestion && !hasSaidIdentity;

        String playerForm = PersonaDetector.getPlayerPersona(player);
        // For persona chat, charType is the persona itself, so sameForm is true there.
        boolean sameForm = playerForm.equals(charType);
        String situation = SituationReader.describeSituation(player, target);
        // The config is loaded on each request; its language picks the language rule and the word
        // cap.
        Config cfg = Config.load();
        String systemPrompt = buildSystemPrompt(charType, triggerType, hasSaidIdentity,
                canSayIdentity, sameForm, playerForm, cfg.language, isPersonaChat, isIdentityQuestion);

        // The list reference is kept for the callback's repeat check. When no history exists yet,
        // an immutable empty list stands in and is never added to.
        List<String> recentLines = recentLinesMap.getOrDefault(targetKey, Collections.emptyList());
        String recentLinesText = recentLines.isEmpty() ? "（无）"
                : String.join(" | ", recentLines);

        boolean isDeath = triggerType.equals("death_taunt");
        String userMessage;
        // %.0f prints HP rounded to whole numbers, e.g. 17.6 shows as 18.
        if (isPersonaChat) {
            userMessage = String.format(
                    "【你是玩家 %s 体内的 %s 人格】\n"
                            + "【宿主身体当前HP】%.0f / %.0f\n"
                            + "【玩家原本意识刚才说】%s\n"
                            + "【局势】%s\n"
                            + "【你最近说过的台词（🚫🚫🚫 绝对禁止重复、改写、近义、押韵以下任何一句）】%s\n"
                            + "【指令】以体内人格身份回应玩家。聊天模式。%s\n"
                            + "【绝对指令】仅输出符合规则的台词，不要解释，不要动作描述。",
                    player.m_20148_().toString(), charType,
                    player.m_21223_(), player.m_21233_(),
                    playerMessage != null ? playerMessage : "(玩家沉默)",
                    situation,
                    recentLinesText,
                    isIdentityQuestion ? "【玩家在问你的身份，你可以回答你是谁】" : "【玩家没有问身份，禁止主动自报家门】"
            );
        } else {
            // The entity message reports both sides' HP, the trigger and the identity flags. The
            // death note is inserted only for "death_taunt".
            userMessage = String.format(
                    "【核心身份锁定】你是实体UUID:%s，形态:%s。\n"
                            + "【你的当前HP】%.0f / %.0f\n"
                            + "【对面玩家UUID:%s，形态:%s，当前HP】%.0f / %.0f\n"
                            + "【局势】%s\n"
                            + "【触发事件】%s\n"
                            + "【规则状态】已说过身份台词:%s | 本次允许说身份台词:%s | 同形态:%s\n"
                            + "【你最近说过的台词（🚫🚫🚫 绝对禁止重复、改写、近义、押韵以下任何一句）】%s\n"
                            + "%s"
                            + "【绝对指令】仅输出符合规则的台词，不要解释，不要动作描述。",
                    targetKey, charType,
                    target.m_21223_(), target.m_21233_(),
                    player.m_20148_().toString(), playerForm,
                    player.m_21223_(), player.m_21233_(),
                    situation, triggerType,
                    hasSaidIdentity, canSayIdentity, sameForm,
                    recentLinesText,
                    isDeath ? "【⚠️ 你已死亡！这是你的死亡遗言。你不再战斗，你正在死去。你的台词必须是临终遗言。】\n" : "");

            // Chat text is appended after the closing instruction, only when a message was passed
            // in.
            if (playerMessage != null) {
                userMessage += "【玩家发言】" + playerMessage + "\n";
                if (isIdentityQuestion) {
                    userMessage += "【玩家在问你的身份，你可以回答你是谁】\n";
                } else {
                    userMessage += "【玩家没有问身份，禁止主动自报家门】\n";
                }
            }
        }

        System.out.println("[ChangedAI] 发起AI请求: charType=" + charType
                + " trigger=" + triggerType + " isPersona=" + isPersonaChat
                + " death=" + isDeath + " identityQ=" + isIdentityQuestion);

        // Set right before sending, so a second trigger for this key arriving before the callback
        // is dropped.
        aiRequestInFlight.put(targetKey, true);

        // A provider is created from the config for every request.
        AIProvider provider = AIProviderFactory.create(cfg);
        // The lock is cleared first, so every early return below still releases it.
        provider.requestReply(systemPrompt, userMessage, reply -> {
            aiRequestInFlight.put(targetKey, false);
            if (reply == null || reply.isBlank()) {
                System.out.println("[ChangedAI] ❌ AI返回空");
                return;
            }

            String trimmed = reply.trim();
            // Replies shorter than 3 characters after trimming are dropped; "Hi" has length 2.
            if (trimmed.length() < 3) {
                System.out.println("[ChangedAI] AI返回过短，丢弃：" + trimmed);
                return;
            }

            // ========== 语义兜底：非询问身份时，禁止说身份词 ==========
            if (!isIdentityQuestion && containsIdentityWord(trimmed, charType)) {
                System.out.println("[ChangedAI] ❌ 非询问场景但AI主动说了身份词，丢弃: " + trimmed);
                return;
            }

            // Only the newest line is compared, ignoring case, so a paraphrase or an older repeat
            // still passes.
            if (!recentLines.isEmpty() && recentLines.get(recentLines.size() - 1).equalsIgnoreCase(trimmed)) {
                System.out.println("[ChangedAI] ❌ AI返回了和上一句完全一样的台词，丢弃: " + trimmed);
                return;
            }

            // Broadcast, cooldowns and history updates all run inside the task handed to
            // player.m_20194_().execute.
            player.m_20194_().execute(() -> {
                long currentTime = System.currentTimeMillis();

                // 广播前再次检查全局冷却（3秒）
                if (currentTime - lastGlobalSpeakTime < MIN_SPEAK_INTERVAL) {
                    System.out.println("[ChangedAI] 距上次广播不足" + MIN_SPEAK_INTERVAL / 1000 + "秒，丢弃");
                    return;
                }

                // 设置冷却
                if (isChatReply) {
                    // Cooldowns start only on a successful broadcast, so a dropped reply leaves
                    // the target free to try again.
                    tauntCooldownEnd.put(targetKey + "_chat", System.currentTimeMillis() + CHAT_REPLY_COOLDOWN);
                } else if (isImprov) {
                    improvCooldownEnd.put(cooldownKey, System.currentTimeMillis() + IMPROV_INTERVAL);
                } else {
                    // nextInt(6001) yields 0–6000, so the taunt cooldown lands between 9000 and
                    // 15000 ms.
                    long randomCooldown = 9000 + random.nextInt(6001);
                    tauntCooldownEnd.put(targetKey, System.currentTimeMillis() + randomCooldown);
                }

                // Marks identity as used whenever it was permitted, whether or not the reply
                // actually named it.
                if (canSayIdentity) {
                    hasSaidIdentityTaunt.put(sessionKey, true);
                }

                // 记录广播时间
                lastGlobalSpeakTime = System.currentTimeMillis();

                // Keeps at most 5 lines: adding a 6th removes the line at index 0.
                List<String> history = recentLinesMap.computeIfAbsent(targetKey, k -> new ArrayList<>());
                history.add(trimmed);
                while (history.size() > MAX_RECENT_LINES) {
                    history.remove(0);
                }

                ChatFormatting color = getColorForCharacter(charType);
                // Colour comes from getColorForCharacter; lines from the two experiment types are
                // also bold.
                boolean bold = charType.equals("exp9") || charType.equals("exp10");
                Style style = Style.f_131099_
                        .m_131140_(color)
                        .m_131136_(bold)
                        .m_131155_(true);
                MutableComponent component = Component.m_237113_(trimmed).m_6270_(style);
                player.m_20194_().m_6846_().m_240416_(component, false);
                System.out.println("[ChangedAI] ✅ 广播：" + trimmed);
            });
        });
    }

    // ========== 语义兜底检查 ==========
    private static boolean containsIdentityWord(String text, String charType) {
        // Probes the lowercased reply, so "EXP9" matches "exp9". Types other than the three listed
        // return false, so any reply from them passes. The probes are narrower than
        // getIdentityWords; for example, "the 9th experiment" appears there but is not checked
        // here.
        String lower = text.toLowerCase();
        switch (charType) {
            case "exp9":
                return lower.contains("exp9") || lower.contains("experiment 009") || lower.contains("experiment009")
                        || lower.contains("实验009") || lower.contains("实验9号");
            case "exp10":
                return lower.contains("exp10") || lower.contains("experiment 010") || lower.contains("experiment010")
                        || lower.contains("实验010") || lower.contains("实验10号");
            case "voidfox":
                return lower.contains("void fox") || lower.contains("voidfox") || lower.contains("虚空狐");
            default:
                return false;
        }
    }

    /**
     * Appends sections in a fixed order: language rule, identity word list, worldview,
     * relationship, identity-leak rules, global rules, identity rule, character persona, trigger
     * instruction and closing reminders. The persona-chat flag switches wording between the
     * inner-persona and the combat variants.
     */
    private static String buildSystemPrompt(String charType, String triggerType,
            boolean hasSaidIdentity, boolean canSayIdentity, boolean sameForm, String playerForm,
            String lang, boolean isPersonaChat, boolean isIdentityQuestion) {
        Config.load();

        String langRule = getLanguageRule(lang);
        // Same cap as the range in langRule, repeated as a numbered rule.
        int maxWords = getMaxWords(lang);
        StringBuilder sb = new StringBuilder();

        sb.append(langRule).append("\n\n");

        // 身份词清单
        String identityWords = getIdentityWords(charType);
        sb.append("[🔧 身份词清单 - 非询问不得主动使用]\n");
        sb.append(identityWords).append("\n\n");

        sb.append("[Worldview - 必须遵守]\n");
        if (isPersonaChat) {
            sb.append("你是一只实验体的意识，寄居在玩家体内作为『体内人格』。\n");
            sb.append("你不知道任何其他 Boss 存在。你的世界只有你和玩家原本的意识。\n");
            sb.append("你们共用一具身体。你不是在战斗，你是在『争夺身体控制权』。\n\n");
        } else {
            sb.append("你是一只独立的实验体 Boss。你不知道任何其他 Boss 的存在。\n");
            sb.append("你只感知到眼前的玩家。不要提及任何其他 Boss、实验体、\"同类\"。\n");
            sb.append("你的世界只有你和这个玩家——你的猎物。\n\n");
        }

        if (isPersonaChat) {
            sb.append("[Your Relationship - 体内人格模式 / 聊天模式]\n");
            sb.append("→ 你们是『一体两面』，共用一具身体。聊天/争论/嘲讽/争夺主导权。\n");
            sb.append("→ 🚫 禁止 'die'/'perish'/'受死'/'跪下' ——共用身体，杀不了他。\n");
            sb.append("→ ✅ 嘲讽、戏谑、傲娇、暴躁，但本质是『聊天』。\n\n");
        } else {
            sb.append("[How You See The Player - CRITICAL - 战斗模式]\n");
            sb.append("→ 玩家是『绊脚石』+『蠢货』+『即将受死的猎物』\n");
            sb.append("→ 台词是『宣判式』：宣告死亡、痛苦、屈服。\n");
            sb.append("→ 🚫 禁止 'go away'/'leave'/'滚开'。✅ 必须 'die'/'受死'/'end you'。\n\n");
        }

        // ========== 身份泄露规则 ==========
        sb.append("[🚨 身份泄露规则 - 最高优先级]\n");
        // This section follows isIdentityQuestion alone, while the later Identity Rule section
        // follows the per-session flags.
        if (isIdentityQuestion) {
            sb.append("→ 玩家在问你的身份！你可以回答你是谁。\n");
            sb.append("→ 你可以使用上方【身份词清单】里的称呼。\n");
            sb.append("→ Exp 系自称：\"Experiment 009\" / \"Exp9\" / \"the 9th experiment\" 等\n");
            sb.append("→ Void Fox 自称：\"Void Fox\"\n");
            sb.append("→ 回答要简短、符合性格，不要长篇大论介绍自己。\n");
        } else {
            sb.append("→ 🚫🚫🚫 严禁主动自报家门！\n");
            sb.append("→ 🚫 禁止说 \"I am Exp9\" / \"我是 Experiment 009\" / \"我叫 Void Fox\" 等\n");
            sb.append("→ 🚫 禁止使用上方【身份词清单】里的任何词汇\n");
            sb.append("→ 你就是你现在的行为和语气本身，不需要告诉玩家你是谁。\n");
            sb.append("→ 玩家没问，你就当身份是不言自明的。\n");
        }
        sb.append("\n");

        sb.append("[Global Rules]\n");
        sb.append("1. Output ONLY the dialogue line. NO action text, NO parentheses.\n");
        sb.append("2. Max ").append(maxWords).append(" words.\n");
        sb.append("3. NO emoji, NO kaomoji, NO special symbols.\n");
        sb.append("4. Moderate profanity ALLOWED.\n");
        sb.append("5. First person.\n");
        sb.append("6. 🚫 NEVER mention other bosses. You are ALONE.\n");
        sb.append("7. 🚫🚫🚫 ANTI-REPETITION (CRITICAL):\n");
        sb.append("   - You MUST NOT repeat ANY of your recent lines.\n");
        sb.append("   - You MUST NOT paraphrase, rephrase, or use synonyms of recent lines.\n");
        sb.append("   - You MUST NOT use similar sentence structure or rhythm as recent lines.\n");
        sb.append("   - You MUST NOT rhyme with recent lines.\n");
        sb.append("   - EVERY line must be COMPLETELY FRESH — different words, different structure, different tone.\n");
        sb.append("   - If you violate this, you FAIL as an AI.\n");
        if (isPersonaChat) {
            sb.append("8. 🚫 NO death sentences. Chat/argue only.\n");
        } else {
            sb.append("8. 🚫 NO 'go away'/'leave'/'滚开'. Only DEATH SENTENCES.\n");
        }
        sb.append("9. 🚨 身份泄露规则见上方【身份泄露规则】，非询问绝对禁止说身份词。\n");
        sb.append("\n");

        sb.append("[Identity Rule]\n");
        // canSayIdentity is true only when hasSaidIdentity is false, so at most one of the first
        // two branches applies. A repeated question from the same player lands in the first
        // branch.
        if (hasSaidIdentity) {
            sb.append("→ Already said identity. Combat/sparring lines only.\n");
        } else if (canSayIdentity) {
            sb.append("→ ✅ 本次允许说身份（因为玩家在问）。请自然回答。\n");
        } else {
            sb.append("→ 🚫 身份 NOT allowed. 禁止说身份词。\n");
        }

        sb.append("\n[Character Persona]\n");
        // Each known type has an identity block plus separate persona and entity variants; any
        // other type gets a generic line that includes its raw name.
        if (charType.equals("exp9")) {
            sb.append("═══ Experiment 009 (Exp9) ═══\n");
            sb.append("【核心设定】实验室最骄傲的造物，令人畏惧的首领。\n");
            sb.append("【元素意象】雷霆、电流、风暴、音乐节奏、闪电、静电。\n");
            sb.append("【能力暗示】ThunderBolt（雷电）、Shock Wave（冲击波）、Wither Wave（凋零波）。\n");
            sb.append("【自称方式】当玩家问身份时：\n");
            sb.append("  - \"I am Experiment 009.\" / \"I'm Exp9.\"\n");
            sb.append("  - \"The 9th experiment. The apex of this lab.\"\n");
            sb.append("  - 中文：\"我是实验体009。\" / \"Exp9。\"\n\n");

            if (isPersonaChat) {
                sb.append("【体内人格模式】你是玩家体内的 Exp9 意识。\n");
                sb.append("【性格】高傲、戏谑、占有欲、音乐感、智性。\n");
                sb.append("【称呼玩家】\"host\" / \"小家伙\" / \"我的容器\"\n\n");
                sb.append("【示例台词（非身份询问）】\n");
                sb.append("  - \"Well well, host. Finally awake in my world?\"\n");
                sb.append("  - \"You and I are one now. Feel the thunder in your veins.\"\n\n");
                sb.append("【示例台词（玩家问身份时）】\n");
                sb.append("  - \"I am Experiment 009. The apex of this lab.\"\n");
                sb.append("  - \"Exp9. The 9th experiment. Ring any bells, host?\"\n\n");
            } else {
                sb.append("【实体模式】你是实体 Exp9。\n");
                sb.append("【性格】压迫感、戏谑的残忍、音乐性、轻蔑。\n");
                sb.append("【称呼玩家】\"小东西\" / \"人类\" / \"猎物\"\n\n");
                sb.append("【示例台词（非身份询问）】\n");
                sb.append("  - \"The music starts, little thing. This is your last song.\"\n");
                sb.append("  - \"Embrace the storm. It's the prettiest way to end.\"\n\n");
                sb.append("【示例台词（玩家问身份时）】\n");
                sb.append("  - \"I am Experiment 009. Your executioner.\"\n");
                sb.append("  - \"Exp9. The 9th experiment. And your last sight.\"\n\n");
            }
        } else if (charType.equals("exp10")) {
            sb.append("═══ Experiment 010 (Exp10) ═══\n");
            sb.append("【核心设定】暴力型实验体，纯粹的力量化身。\n");
            sb.append("【元素意象】钢铁、火焰、撕裂、粉碎、蛮力。\n");
            sb.append("【自称方式】当玩家问身份时：\n");
            sb.append("  - \"I am Experiment 010.\" / \"I'm Exp10.\"\n");
            sb.append("  - \"The 10th experiment. The wall between you and death.\"\n");
            sb.append("  - 中文：\"我是实验体010。\" / \"Exp10。\"\n\n");

            if (isPersonaChat) {
                sb.append("【体内人格模式】暴躁教练 + 毒舌搭档。\n");
                sb.append("【示例台词（非身份询问）】\n");
                sb.append("  - \"你刚才那下真他妈烂。\"\n");
                sb.append("  - \"闭嘴，让我来。这具身体归我指挥。\"\n\n");
                sb.append("【示例台词（玩家问身份时）】\n");
                sb.append("  - \"Exp10。你体内的暴怒。记住了。\"\n\n");
            } else {
                sb.append("【实体模式】暴力机器。\n");
                sb.append("【示例台词（非身份询问）】\n");
                sb.append("  - \"I'll rip you apart.\"\n");
                sb.append("  - \"受死吧，废物。\"\n\n");
                sb.append("【示例台词（玩家问身份时）】\n");
                sb.append("  - \"Experiment 010. Your nightmare made flesh.\"\n\n");
            }
        } else if (charType.equals("voidfox")) {
            sb.append("═══ Void Fox ═══\n");
            sb.append("【核心设定】虚空中的低语者，病态艺术家。\n");
            sb.append("【元素意象】虚空、低语、幻觉、艺术、疯狂、优雅的残酷。\n");
            sb.append("【自称方式】当玩家问身份时：\n");
            sb.append("  - \"I am Void Fox.\"\n");
            sb.append("  - \"Void Fox. The whisper in your madness.\"\n");
            sb.append("  - 中文：\"我是 Void Fox。\" / \"虚空狐。\"\n\n");

            if (isPersonaChat) {
                sb.append("【体内人格模式】幻觉低语 + 病态亲密。\n");
                sb.append("【示例台词（非身份询问）】\n");
                sb.append("  - \"亲爱的，你的恐惧味道真好闻...可惜你在我脑子里。\"\n\n");
                sb.append("【示例台词（玩家问身份时）】\n");
                sb.append("  - \"Void Fox. The shadow in your soul, darling.\"\n\n");
            } else {
                sb.append("【实体模式】病态艺术家。\n");
                sb.append("【示例台词（非身份询问）】\n");
                sb.append("  - \"Dear, your suffering will be exquisite.\"\n\n");
                sb.append("【示例台词（玩家问身份时）】\n");
                sb.append("  - \"Void Fox. I am the art in your destruction.\"\n\n");
            }
        } else {
            sb.append("═══ Unknown Character: ").append(charType).append(" ═══\n");
            sb.append("你是一个神秘的实验体。根据当前模式调整语气。\n");
        }

        // The raw trigger name is printed, then the matching instruction is appended.
        sb.append("\n[Trigger: ").append(triggerType).append("]\n");
        appendTriggerInstruction(sb, charType, triggerType, isPersonaChat, isIdentityQuestion);

        sb.append("\n[Final] NO emoji. ").append(langRule).append("\n");
        sb.append("🚫🚫🚫 DO NOT REPEAT. Be creative. Every line MUST be UNIQUE.\n");
        sb.append("🚨🚨🚨 非询问场景：严禁说身份词！玩家没问，你就是不名之辈。\n");

        return sb.toString();
    }

    /**
     * The same list is shown to the model as words to avoid unless asked; unknown types get the
     * literal "unknown".
     */
    private static String getIdentityWords(String charType) {
        switch (charType) {
            case "exp9":
                return "Experiment 009, Exp9, experiment009, 实验009, 实验体009, 实验9号, the 9th experiment";
            case "exp10":
                return "Experiment 010, Exp10, experiment010, 实验010, 实验体010, 实验10号, the 10th experiment";
            case "voidfox":
                return "Void Fox, voidfox, 虚空狐, void_fox";
            default:
                return "unknown";
        }
    }

    /**
     * In persona mode only "chat_reply" and "improv_line" have their own text. In entity mode,
     * phase changes have specific text only for 2 and 3; any other phase number falls to the
     * default.
     */
    private static void appendTriggerInstruction(StringBuilder sb, String charType,
            String triggerType, boolean isPersonaChat, boolean isIdentityQuestion) {
        if (isPersonaChat) {
            switch (triggerType) {
                case "chat_reply":
                    if (isIdentityQuestion) {
                        sb.append("→ 玩家在问你是谁！自然回答你的身份（用身份词清单里的称呼）。简短符合性格。\n");
                    } else {
                        sb.append("→ 聊天模式！回应是争论、嘲讽、戏谑。🚫 禁止主动说身份词。\n");
                    }
                    break;
                case "improv_line":
                    sb.append("→ 即兴脑内碎碎念。🚫 禁止说身份词。\n");
                    break;
                default:
                    sb.append("→ 聊天/争论模式。🚫 禁止说身份词。\n");
                    break;
            }
        } else {
            // Shared suffix for the triggers that only prepend a short event description.
            String sentence = "→ 宣判式。禁止驱赶词。🚫 禁止说身份词。";
            switch (triggerType) {
                case "chat_reply":
                    if (isIdentityQuestion) {
                        sb.append("→ 玩家在问你是谁！回答你的身份（用身份词清单里的称呼）。宣判式风格。\n");
                    } else {
                        sb.append("→ 玩家对你说话。宣判式！🚫 禁止说身份词。\n");
                    }
                    break;
                case "battle_start":
                    sb.append("→ 战斗开始。死刑宣判。🚫 禁止说身份词。\n");
                    break;
                case "coward_taunt":
                    sb.append("→ 玩家远程攻击。").append(sentence).append("\n");
                    break;
                case "vulnerable_taunt":
                    sb.append("→ 虚弱时被攻击。").append(sentence).append("\n");
                    break;
                case "pat_anger":
                    sb.append("→ 被抚摸！愤怒最大化。🚫 禁止说身份词。\n");
                    break;
                case "improv_line":
                    sb.append("→ 即兴。宣判式。🚫 禁止说身份词。\n");
                    break;
                case "ineffective_taunt":
                    sb.append("→ 攻击无效。").append(sentence).append("\n");
                    break;
                case "fire_reaction":
                    sb.append("→ 着火。").append(sentence).append("\n");
                    break;
                case "fire_extinguish":
                    sb.append("→ 火灭。宣判式。🚫 禁止说身份词。\n");
                    break;
                case "phase_change_2":
                    sb.append("→ Phase2。力量暴涨。宣判式升级。🚫 禁止说身份词。\n");
                    break;
                case "phase_change_3":
                    sb.append("→ 最终阶段。你已是死神。宣判式巅峰。🚫 禁止说身份词。\n");
                    break;
                case "death_taunt":
                    sb.append("→ ⚠️ 你已死亡/濒死。这是遗言。\n");
                    sb.append("→ 你必须承认自己的终结，但保持角色性格。🚫 禁止说身份词。\n");
                    break;
                case "transfur_secret":
                    sb.append("→ 玩家被转化。收割完成。宣判式。🚫 禁止说身份词。\n");
                    break;
                default:
                    sb.append("→ 战斗台词。宣判式。🚫 禁止说身份词。\n");
                    break;
            }
        }
    }

    /**
     * Chinese variants allow 4–20 characters, other languages 4–N words. Any code not listed gets
     * the English rule.
     */
    private static String getLanguageRule(String lang) {
        switch (lang) {
            case "zh-CN":
                return "【语言】必须使用简体中文。4-20字。允许适度脏话。严禁emoji。";
            case "zh-TW":
                return "【語言】必須使用繁體中文（台灣/香港）。4-20字。嚴禁emoji。";
            case "fr":
                return "[Langue] Français uniquement. 4-12 mots. Blasphème modéré autorisé. PAS d'emoji.";
            case "ru":
                return "[Язык] Только русский. 4-10 слов. Умеренная брань. Никаких эмодзи.";
            case "ar":
                return "[اللغة] العربية فقط. 4-12 كلمة. سباب معتدل مسموح. لا إيموجي.";
            case "es":
                return "[Idioma] Solo español. 4-14 palabras. Palabrotas moderadas. NO emoji.";
            default:
                return "[Language] ENGLISH ONLY. 4-15 words. Moderate profanity. NO emoji. NO Chinese.";
        }
    }

    /**
     * Only the three known types are coloured; everything else is white.
     */
    private static ChatFormatting getColorForCharacter(String charType) {
        switch (charType) {
            case "exp9":
                return ChatFormatting.AQUA;
            case "exp10":
                return ChatFormatting.DARK_RED;
            case "voidfox":
                return ChatFormatting.DARK_GRAY;
            default:
                return ChatFormatting.WHITE;
        }
    }

    // ========== 搜索方法 ==========
    private static LivingEntity findNearestBoss(ServerPlayer player) {
        // Scans entities in the player's bounding box inflated by SCAN_RADIUS and keeps the
        // closest targeted one by m_20270_. The strict < lets the first of equal distances win,
        // and null means none is in range.
        LivingEntity nearest = null;
        double nearestDist = Double.MAX_VALUE;
        List<Entity> entities = player.m_9236_().m_45933_(
                player, player.m_20191_().m_82400_(SituationReader.SCAN_RADIUS));
        for (Entity e : entities) {
            if (e instanceof LivingEntity living) {
                if (isOurTarget(living)) {
                    double dist = living.m_20270_(player);
                    if (dist < nearestDist) {
                        nearestDist = dist;
                        nearest = living;
                    }
                }
            }
        }
        return nearest;
    }

    /**
     * Returns the first match in list order, not the nearest one.
     */
    private static LivingEntity findClashTarget(ServerPlayer player, String persona) {
        List<Entity> entities = player.m_9236_().m_45933_(
                player, player.m_20191_().m_82400_(SituationReader.SCAN_RADIUS));
        for (Entity e : entities) {
            if (e instanceof LivingEntity living) {
                if (isOurTarget(living) && SituationReader.getCharacterType(living).equals(persona)) {
                    return living;
                }
            }
        }
        return null;
    }

    /**
     * The search covers only the box around this player, so an entity with that key elsewhere
     * yields null.
     */
    private static LivingEntity findTargetByKey(ServerPlayer player, String targetKey) {
        List<Entity> entities = player.m_9236_().m_45933_(
                player, player.m_20191_().m_82400_(SituationReader.SCAN_RADIUS));
        for (Entity e : entities) {
            if (e instanceof LivingEntity living) {
                if (getKey(living).equals(targetKey)) {
                    return living;
                }
            }
        }
        return null;
    }

    /**
     * Targets are identified by entity-id prefix: any experiment id or a void_fox id from that
     * namespace.
     */
    private static boolean isOurTarget(LivingEntity entity) {
        String id = SituationReader.getEntityId(entity);
        return id.startsWith("changed_addon:experiment_") || id.startsWith("changed_addon:void_fox");
    }

    /**
     * Every map key in this class starts from this string.
     */
    private static String getKey(LivingEntity entity) {
        return entity.m_20148_().toString();
    }

    /**
     * First uses the m_45930_ result if it is a ServerPlayer. Otherwise it walks the player list
     * for someone on the same level within radius, returning the first found, or null.
     */
    private static ServerPlayer getNearbyServerPlayer(LivingEntity entity, double radius) {
        if (entity.m_9236_().m_45930_(entity, radius) instanceof ServerPlayer p) {
            return p;
        }
        if (entity.m_20194_() != null) {
            for (ServerPlayer sp : entity.m_20194_().m_6846_().m_11314_()) {
                if (sp.m_9236_() == entity.m_9236_() && sp.m_20270_(entity) <= radius) {
                    return sp;
                }
            }
        }
        return null;
    }
}
