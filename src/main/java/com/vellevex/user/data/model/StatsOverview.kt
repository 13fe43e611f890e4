package com.vellevex.user.data.model

/**
 * Stats overview reply (stats/overview). No caller reads or sets a field of it yet, so it
 * declares none; fields come with the first caller that uses them.
 */
class StatsOverview
