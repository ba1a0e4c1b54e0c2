package com.drarenor.adi.commons.constant;

/**
 * 全局通用常量
 */
public interface GlobalConstants {

	/**
	 * 全局 redis key (业务无关的 key)
	 */
	String GLOBAL_REDIS_KEY = "global:";

	/**
	 * 验证码 redis key
	 */
	String CAPTCHA_CODE_KEY = GLOBAL_REDIS_KEY + "captcha_codes:";

	/**
	 * 防止重复提交 redis key
	 */
	String REPEAT_SUBMIT_KEY = GLOBAL_REDIS_KEY + "repeat_submit:";

	/**
	 * 限流 redis key
	 */
	String RATE_LIMIT_KEY = GLOBAL_REDIS_KEY + "rate_limit:";

	/**
	 * 社交认证 key
	 */
	String SOCIAL_AUTH_CODE_KEY = GLOBAL_REDIS_KEY + "social_auth_codes:";

}
