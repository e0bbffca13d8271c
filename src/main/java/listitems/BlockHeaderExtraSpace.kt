package listitems

import dk.jp.android.entities.frapi.frontpage.FrontpageMetadata
import dk.jp.android.features.articleList.ArticleListContent

/** The spacer row between an article and the next block, in the section's colours. */
class BlockHeaderExtraSpace(val metadata: FrontpageMetadata?) : ArticleListContent()
