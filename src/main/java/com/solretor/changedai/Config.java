/*
 * Holds the mod's settings as public fields that Gson maps to and from a pretty-printed JSON file
 * under config/. load falls back to a new default instance when the file is missing, empty or
 * unreadable. save writes the current fields back, creating the directory first; neither method
 * lets an exception escape.
 */
package com.solretor.changedai;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * MOD 配置。
 *
 * <p>保存到 config/changedai.json，包含 LLM 供应商选择、API Key、端点、模型名。
 */
public class Config {

    /** LLM 供应商 ID */
    public String provider = "zhipu";

    /** API Key */
    public String apiKey = "";

    /** 自定义 API 终点（留空用默认） */
    public String endpoint = "";

    /** 自定义模型名（留空用默认） */
    public String model = "";

    /** 回复语言（en / zh-CN / zh-TW / fr / ru / ar / es） */
    public String language = "en";

    /** 是否允许 LLM 的脏话 */
    public boolean allowProfanity = true;

    /** 脏话强度（strong / moderate / mild / none） */
    public String profanityLevel = "moderate";

    /** 配置文件路径 */
    private static final Path CONFIG_PATH = Paths.get("config", "changedai.json");

    /** Gson 实例（格式化输出） */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** 加载配置，不存在或为空则返回默认 */
    public static Config load() {
        try {
            if (Files.exists(CONFIG_PATH)) {
                try (FileReader reader = new FileReader(CONFIG_PATH.toFile())) {
                    // Gson builds the object through the implicit no-argument constructor, so keys
                    // absent from the file keep the field defaults above. An empty file yields
                    // null and falls through to the default.
                    Config loaded = GSON.fromJson(reader, Config.class);
                    if (loaded != null) {
                        return loaded;
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("[ChangedAI] ⚠️ 配置加载失败，使用默认: " + e.getMessage());
        }
        // load never writes the file, so defaults only reach disk after save is called.
        return new Config();
    }

    /** 保存配置 */
    public void save() {
        try {
            // The path is relative to the working directory; createDirectories does nothing if
            // config/ already exists.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (FileWriter writer = new FileWriter(CONFIG_PATH.toFile())) {
                GSON.toJson(this, writer);
            }
            System.out.println("[ChangedAI] ✅ 配置已保存到 " + CONFIG_PATH);
        } catch (Exception e) {
            System.out.println("[ChangedAI] ⚠️ 配置保存失败: " + e.getMessage());
        }
    }
}
