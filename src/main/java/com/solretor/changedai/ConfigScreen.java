/*
 * Renders an in-game settings form for the Changed AI configuration. On init it reloads the config
 * from disk and fills three text boxes from it. Provider, language and profanity become cycling
 * buttons backed by indices into parallel ID and display-name arrays. Clicking the provider button
 * also fills the endpoint and model boxes from that provider's preset. Save copies the box texts
 * and the selected IDs into the config, derives allowProfanity, writes the file and returns to the
 * parent screen; Back returns without writing.
 */
package com.solretor.changedai;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * 配置界面。
 *
 * <p>用 Minecraft 原版自带的 EditBox（文本框）和 Button（按钮）实现。
 * 不需要外部 GUI 库。
 */
public class ConfigScreen extends Screen {

    // 上一级界面（关闭后返回）
    private final Screen parent;

    // 当前配置
    private Config config;

    // UI 控件：保存成字段，保存配置时要读取
    private EditBox apiKeyBox;
    private EditBox endpointBox;
    private EditBox modelBox;
    /**
     * Each index points into its ID array and the matching display-name array; init resets all
     * three from the loaded config.
     */
    private int providerIndex = 0;
    private int languageIndex = 0;
    private int profanityIndex = 0;

    // 供应商列表（和 ProviderConfig 预设对应）
    private static final String[] PROVIDERS = {"zhipu", "deepseek", "qwen", "kimi", "doubao", "hunyuan", "qianfan", "openai", "claude", "gemini", "grok", "groq"};
    /**
     * PROVIDERS and PROVIDER_NAMES are parallel: they need the same length and order, since one
     * index reads both.
     */
    private static final String[] PROVIDER_NAMES = {"智谱 GLM", "DeepSeek", "通义千问", "Kimi", "豆包", "腾讯混元", "百度千帆", "OpenAI", "Claude", "Gemini", "xAI Grok", "Groq"};

    // 语言列表
    private static final String[] LANGUAGES = {"en", "zh-CN", "zh-TW", "fr", "ru", "ar", "es"};
    /**
     * Same pairing rule as the provider arrays; LANGUAGES holds the codes listed on
     * Config.language.
     */
    private static final String[] LANGUAGE_NAMES = {"English", "简体中文", "繁體中文（台港）", "Français", "Русский", "العربية", "Español"};

    // 脏话强度
    private static final String[] PROFANITIES = {"none", "mild", "moderate", "strong"};
    private static final String[] PROFANITY_NAMES = {"禁用", "轻度", "中度", "强烈"};

    // 按钮引用
    private Button providerBtn;
    private Button languageBtn;
    private Button profanityBtn;

    public ConfigScreen(Screen parent) {
        super(Component.m_237113_("Changed AI Boss - 配置"));
        // m_237113_ = Component.literal(String)
        this.parent = parent;
    }

    @Override
    // @Override表示：这个方法是重写父类的方法，不是新方法。编译器会检查父类有没有同名方法，没有就报错。
    // Screen.m_7856_()（init）在界面打开时调用，用来创建控件
    protected void m_7856_() {
        // Config is read from disk each time init runs, so the form shows the last saved values.
        config = Config.load();

        // ========== 布局参数 ==========
        // 用int常量代替散落的Y坐标，添加控件只需改行号，避免重叠。
        int centerX = this.f_96543_ / 2;
        int startY = 70;
        // Rows start at y 70 and are 32 apart. API Key is at 70, Endpoint at 134 and Model at 198.
        // Provider, language and profanity are at 262, 294 and 326, Save is at 390 and Back at
        // 432. The skipped rows leave room for the labels drawn in render.
        int rowH = 32;

        // ========== 1. API Key 输入框 ==========
        apiKeyBox = new EditBox(this.f_96547_, centerX - 150, startY, 300, 20, Component.m_237113_("API Key"));
        // 参数：(字体, x, y, 宽度, 高度, 控件名称)
        apiKeyBox.m_94199_(200);   // 最大字符数
        // The limit is set before the value, so a saved key longer than 200 characters is
        // shortened when it is filled in.
        apiKeyBox.m_94144_(config.apiKey != null ? config.apiKey : "");
        // 设置"上次保存的密钥"
        this.m_142416_(apiKeyBox);
        // m_142416_ = addRenderableWidget，必须注册到界面中才会显示
        // 调用后控件会被渲染和接收输入

        // ========== 2. Endpoint 输入框 ==========
        endpointBox = new EditBox(this.f_96547_, centerX - 150, startY + rowH * 2, 300, 20, Component.m_237113_("Endpoint"));
        endpointBox.m_94199_(300);
        endpointBox.m_94144_(config.endpoint != null ? config.endpoint : "");
        this.m_142416_(endpointBox);

        // ========== 3. Model 输入框 ==========
        modelBox = new EditBox(this.f_96547_, centerX - 150, startY + rowH * 4, 300, 20, Component.m_237113_("Model"));
        modelBox.m_94199_(100);
        modelBox.m_94144_(config.model != null ? config.model : "");
        this.m_142416_(modelBox);

        // ========== 4. 供应商 选择按钮 ==========
        providerIndex = indexOf(PROVIDERS, config.provider, "zhipu");
        this.providerBtn = Button.m_253074_(Component.m_237113_("供应商: " + PROVIDER_NAMES[providerIndex]), btn -> {
            // Button.m_253074_(文字, 回调) 静态方法，创建后需要调用m_252794_设置位置
            // 回调是点击时执行的代码。这里lambda参数btn是按钮本身
            // 切换到下一个供应商
            providerIndex = (providerIndex + 1) % PROVIDERS.length;
            btn.m_93666_(Component.m_237113_("供应商: " + PROVIDER_NAMES[providerIndex]));
            // btn.setMessage()用来改按钮上显示的文字

            // 自动填入该供应商的默认 endpoint 和 model
            ProviderConfig pc = getProviderConfig(PROVIDERS[providerIndex]); // 取该供应商的预设配置
            if (pc != null) {
                // This replaces whatever the user typed in both boxes. Every PROVIDERS entry has a
                // case in getProviderConfig, so pc is non-null for all current entries.
                endpointBox.m_94144_(pc.endpoint);
                modelBox.m_94144_(pc.model);
            }
        }).m_252794_(centerX - 150, startY + rowH * 6).m_253046_(300, 20).m_253136_();
        // m_252794_ = pos(x, y)，m_253046_ = size(width, height)，m_253136_ = build
        this.m_142416_(providerBtn);

        // ========== 5. 语言 选择按钮 ==========
        languageIndex = indexOf(LANGUAGES, config.language, "en");
        this.languageBtn = Button.m_253074_(Component.m_237113_("语言: " + LANGUAGE_NAMES[languageIndex]), btn -> {
            languageIndex = (languageIndex + 1) % LANGUAGES.length;
            btn.m_93666_(Component.m_237113_("语言: " + LANGUAGE_NAMES[languageIndex]));
        }).m_252794_(centerX - 150, startY + rowH * 7).m_253046_(300, 20).m_253136_();
        this.m_142416_(languageBtn);

        // ========== 6. 脏话强度 按钮 ==========
        profanityIndex = indexOf(PROFANITIES, config.profanityLevel, "moderate");
        this.profanityBtn = Button.m_253074_(Component.m_237113_("脏话强度: " + PROFANITY_NAMES[profanityIndex]), btn -> {
                    profanityIndex = (profanityIndex + 1) % PROFANITIES.length;
                    btn.m_93666_(Component.m_237113_("脏话强度: " + PROFANITY_NAMES[profanityIndex]));
                }).m_252794_(centerX - 150, startY + rowH * 8).m_253046_(300, 20).m_253136_();
        this.m_142416_(profanityBtn);

        // ========== 7. 保存按钮 ==========
        this.m_142416_(Button.m_253074_(Component.m_237113_("保存配置"), btn -> saveConfig())
                .m_252794_(centerX - 100, startY + rowH * 10).m_253046_(200, 30).m_253136_());

        // ========== 8. 返回按钮 ==========
        this.m_142416_(Button.m_253074_(Component.m_237113_("← 返回"), btn
                        -> Minecraft.m_91087_().m_91152_(this.parent))
                .m_252794_(centerX - 100, startY + rowH * 11 + 10).m_253046_(200, 20).m_253136_());
    }

    /**
     * 从界面读取值写入 config，保存到 changedai.json，然后回到上一级界面。
     */
    private void saveConfig() {
        // The stored provider is always a canonical ID. A value such as "GLM" loaded from the file
        // falls back to zhipu in indexOf, so it is saved as "zhipu".
        config.provider = PROVIDERS[providerIndex];
        // Empty boxes are saved as empty strings, which AIProviderFactory treats as "use the
        // preset value".
        config.apiKey = apiKeyBox.m_94155_();
        // m_94155_ = getValue()，获取输入框当前文本
        config.endpoint = endpointBox.m_94155_();
        config.model = modelBox.m_94155_();
        config.language = LANGUAGES[languageIndex];
        config.profanityLevel = PROFANITIES[profanityIndex];
        // allowProfanity is rewritten on every save to match the level: it is false only for none.
        config.allowProfanity = !"none".equals(config.profanityLevel);
        config.save();
        // save logs its own failure and returns normally, so the screen closes even when writing
        // fails.
        Minecraft.m_91087_().m_91152_(parent);
    }

    // 渲染背景、标题、输入框标签。按钮由父类 Screen 自动渲染。
    // guiGraphics 是 Minecraft 自带的绘图工具，可以画文字、矩形、贴图等。
    // mouseX, mouseY 是鼠标坐标，partialTick 用于帧插值。方法签名必须完全匹配原版。
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // 按顺序调用：先渲染背景，再调用我们的绘制，最后 super 渲染控件
        super.m_280273_(g); // 渲染默认半透明背景，m_280273_ = renderBackground(GuiGraphics)
        int centerX = this.f_96543_ / 2;
        // f_96543_ = width，界面宽度，这里用来居中

        // 标题
        g.m_280137_(this.f_96547_, "Changed AI Boss 配置", centerX, 20, 0xFFFFFF);
        // f_96547_ = font，字体实例
        // m_280137_ = drawCenteredString(font, text, x, y, color)
        // x 是中心点坐标，用它让标题水平居中。颜色是 0xRRGGBB，0xFFFFFF 是白色

        // 标签文字，画在对应输入框上方 12 像素处
        int startY = 70;
        // These must match the values in m_7856_ so each label sits 12 pixels above its box, at
        // 58, 122 and 186. The hint goes at 363, between the profanity button and Save.
        int rowH = 32;
        // m_280488_ = drawString(font, text, x, y, color)
        // x 是左边沿坐标，颜色用 0xCCCCCC 灰白色
        g.m_280488_(this.f_96547_, "API Key：", centerX - 150, startY - 12, 0xCCCCCC);
        g.m_280488_(this.f_96547_, "API 终端（留空用默认）：", centerX - 150, startY + rowH * 2 - 12, 0xCCCCCC);
        g.m_280488_(this.f_96547_, "模型名（留空用默认）：", centerX - 150, startY + rowH * 4 - 12, 0xCCCCCC);

        // 提示文字，居中绘制在脏话强度按钮下方，用灰色 0x888888
        g.m_280137_(this.f_96547_, "提示：切换供应商会自动填入默认终端和模型", centerX, startY + rowH * 9 + 5, 0x888888);

        // super.render 会渲染所有子控件（Button、EditBox 等）。
        // 放最后确保控件在上层，不被我们的绘制覆盖。
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /**
     * 在数组中查找值的索引（忽略大小写）。找不到返回默认值的索引。
     */
    private int indexOf(String[] arr, String val, String def) {
        // 参数说明：arr=要搜索的数组, val=要找的值, def=找不到时的默认值
        if (val == null) val = def;  // 如果值为null，用默认值
        for (int i = 0; i < arr.length; i++)  // 遍历数组
            if (arr[i].equalsIgnoreCase(val)) return i;  // 找到了返回索引
        // def must itself be in arr. Each caller in this class passes a default that is, so the
        // recursive call finds it in one pass.
        return indexOf(arr, def, def);  // 找不到就返回默认值的索引（递归）
    }

    /**
     * 根据供应商 ID 获取预设配置。
     *
     * @param id 供应商 ID
     * @return 预设配置（找不到返回null）
     */
    private ProviderConfig getProviderConfig(String id) {
        // Accepts only the canonical IDs in PROVIDERS, not the aliases that AIProviderFactory also
        // recognises.
        switch (id) {
            case "zhipu": return ProviderConfig.zhipu();
            case "deepseek": return ProviderConfig.deepseek();
            case "qwen": return ProviderConfig.qwen();
            case "kimi": return ProviderConfig.kimi();
            case "doubao": return ProviderConfig.doubao();
            case "hunyuan": return ProviderConfig.hunyuan();
            case "qianfan": return ProviderConfig.qianfan();
            case "openai": return ProviderConfig.openai();
            case "claude": return ProviderConfig.claude();
            case "gemini": return ProviderConfig.gemini();
            case "grok": return ProviderConfig.grok();
            case "groq": return ProviderConfig.groq();
            default: return null;  // 未知ID返回null
        }
    }
}
