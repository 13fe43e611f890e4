package com.vellevex.user.data.model

/**
 * Body of article/syncAutobiography. No caller reads or sets a field of it yet, so it
 * declares none; fields come with the first caller that uses them.
 */
class SyncArticleAutobiographyParams
